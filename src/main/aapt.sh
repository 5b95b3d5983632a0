#!/usr/bin/env bash
# Unpacks each AAR (its classes into the build output, which is on the class path, res/ for aapt) and links the app's resources:
# R for the app and each library, the resource APK and Robolectric's test config.
set -e
aar=$1 gen=$2 framework=$3 target=$4
res=() pkgs=()
for f in "$aar"/*.aar; do
  n=$(basename "$f" .aar)
  if [ ! -d "$aar/$n" ] || [ "$f" -nt "$aar/$n.jar" ]; then
    rm -rf "$aar/$n"; mkdir -p "$aar/$n"
    unzip -qo "$f" -d "$aar/$n"
    cp "$aar/$n/classes.jar" "$aar/$n.jar"
    # Debian's aapt reads ids only in their older form
    [ -d "$aar/$n/res" ] && find "$aar/$n/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
  fi
  classes=$target/classes; [ "$n" = monitor ] && classes=$target/test-classes
  mkdir -p "$classes"; unzip -qo "$aar/$n.jar" -x "META-INF/*" -d "$classes"
  # Kotlin finds top-level functions (KTX, RxBinding 3) through the module file
  unzip -qo "$aar/$n.jar" "META-INF/*.kotlin_module" -d "$classes" 2>/dev/null || true
  [ -d "$aar/$n/res" ] && [ -n "$(ls -A "$aar/$n/res")" ] && res+=(-S "$aar/$n/res") \
    && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/$n/AndroidManifest.xml" | head -1)")
done
mkdir -p "$gen" "$target/robolectric/com/android/tools"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -J "$gen" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I "$framework" -F "$target/resources.ap_"
cat > "$target/robolectric/com/android/tools/test_config.properties" <<P
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.landaRen.cloudgames.Nap
P
