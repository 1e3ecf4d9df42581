#!/usr/bin/env bash
# Run by Maven (generate-sources) with the build folder and the project folder as arguments.
# Maven puts no AAR on a class path, so this unpacks the AARs it copied to target/aar/{main,test}, merges their classes
# into target/aar/main.jar and target/aar/test.jar, and runs Debian's aapt over the app's and the
# AARs' resources: R for the app and every AAR package, the resources apk, and the
# test_config.properties through which Robolectric finds them.
set -euo pipefail
target=$1
base=$2
aar=$target/aar
mkdir -p "$aar/x"
for set in main test; do
    rm -rf "$aar/classes-$set" && mkdir -p "$aar/classes-$set"
    for f in "$aar/$set"/*.aar; do
        dir=$aar/x/$(basename "$f" .aar)
        [ -d "$dir" ] || unzip -qo "$f" -d "$dir"
        for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d "$aar/classes-$set" -x 'META-INF/MANIFEST.MF' 'META-INF/*.kotlin_module' 2>/dev/null || true
        done
    done
    (cd "$aar/classes-$set" && jar cf "../$set.jar" .)
done

res=(-S "$base/src/main/res")
packages=()
for f in "$aar/main"/*.aar; do
    dir=$aar/x/$(basename "$f" .aar)
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    [ -d "$dir/res" ] || continue
    # Two forms that aapt v1 rejects: <id name="X"/> and a format on <attr name="android:...">.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
    res+=(-S "$dir/res")
done
extra=$(IFS=:; echo "${packages[*]}")

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" -A "$base/src/main/assets"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.jalrolio.project
PROPS
