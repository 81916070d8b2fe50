#!/usr/bin/env bash
# Run by the build before compiling (exec-maven-plugin, phase generate-sources). Maven puts no AAR on a
# class path, so this unpacks the AARs that maven-dependency-plugin copied to target/aars: the support
# library's classes go into target/classes and its resources to aapt; the test-only AARs' classes
# (androidx.test) go into target/test-libs, which surefire adds to the test class path. Debian's aapt
# then makes R.java and the resource package, and Robolectric's test_config.properties points at them.
set -euo pipefail
cd "$(dirname "$0")"
top=$PWD t=$PWD/target
rm -rf "$t/aar" "$t/test-libs" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-libs/com/android/tools" "$t/generated-sources/r"
res=() pkgs=()
for aar in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "$aar")
  case $(basename "$aar") in
    androidx.*) (cd "$t/test-libs" && jar xf "$d/classes.jar") ;;
    *) (cd "$t/classes" && jar xf "$d/classes.jar")
       if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
         res+=(-S "$d/res")
         pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
       fi ;;
  esac
done
aapt package -f -m -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
cat > "$t/test-libs/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.el.poder.de.la.esperanza.audiolibro.cristiano
PROPS
