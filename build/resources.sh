#!/usr/bin/env bash
# Build step run by the pom (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the classpath (target/classes), and runs Debian's aapt over the app's res and
# each AAR's res, which writes R for every package and the resource apk that Robolectric loads.
set -eu
target=$(cd "$1" && pwd)
app_package=com.dorsadex.myonespan
own_packages=sdk.core:app.resources:app.orchestration:app.core.res
aars=$target/aars
unpacked=$target/aar
mkdir -p "$unpacked" "$target/classes" "$target/compile-src" "$target/test-classes/com/android/tools"
res_args=() extra=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  fi
  [ -f "$dir/classes.jar" ] && (cd "$target/classes" && jar xf "$dir/classes.jar")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf "$target/classes/META-INF"
packages=$(IFS=:; echo "${extra[*]}"):$own_packages
aapt package -f -m --auto-add-overlay -J "$target/compile-src" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" --extra-packages "$packages" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$app_package
PROPS
