#!/usr/bin/env bash
# The Android build steps that Maven has no plugin for here (called by pom.xml):
# unpacks the AARs, makes R and the resource package with Debian's aapt, builds the
# asset database from its SQL text, and tells Robolectric where all of it is.
set -euo pipefail
base=$1
target=$2
res=(-S "$base/src/main/res")
rm -rf "$target/aar-unpacked" "$target/assets" "$target/generated-sources/r"
mkdir -p "$target/aar-unpacked" "$target/assets" "$target/generated-sources/r" "$target/classes"
for aar in $(find "$target/aar" -name '*.aar' | sort); do
    rel=${aar#"$target/aar/"}
    dir="$target/aar-unpacked/${rel%.aar}"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    # Library classes go where javac and the tests find them.
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
sqlite3 "$target/assets/Database" < "$base/src/main/db/Database.sql"
aapt package -f -m --auto-add-overlay \
    --extra-packages android.support.v7.appcompat:android.support.design:android.support.compat:android.support.v7.cardview:android.support.coordinatorlayout:android.support.v7.recyclerview:android.support.transition \
    -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -A "$target/assets" -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$target/assets
android_custom_package=evdelin.dungeonsdragons5e
PROPS
