package n2;

import B1.m_2;

/**
 * Stand-in for the consent SDK's listener that receives a loaded consent form.
 */
public interface b_2 {
    void h(m_2 consentForm);
}
