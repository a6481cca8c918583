#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
# class path (target/classes), links the app's resources with theirs through Debian's aapt into R
# and a resources apk, and tells Robolectric where those are.
set -e
target=$1
cd "$(dirname "$0")"
res=(-S src/main/res)
packages=()
for aar in "$target"/aars/*.aar; do
    dir=${aar%.aar}
    [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    # aapt rejects the <id name=.../> values of these three; the app's values declare their ids.
    case $(basename "$dir") in
        lifecycle-runtime-*|lifecycle-viewmodel-[0-9]*|savedstate-*) ;;
        *) [ -d "$dir/res" ] && res+=(-S "$dir/res") ;;
    esac
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.fenvelin.paintsplash
EOF
