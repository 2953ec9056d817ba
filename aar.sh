# What Android's build does with the aar files that Maven can't read: classes, R and resources.
set -e
cd target
res=()
for a in aar/*.aar; do
  d=${a%.aar}
  rm -rf $d && unzip -q $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] && res+=(-S $d/res)
done
mkdir -p gen test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.ap_ \
  --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core
javac -nowarn -d classes $(find gen -name R.java)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.belnono.v2rayinjector\n' \
  "$PWD/resources.ap_" "$(realpath ../src/main/AndroidManifest.xml)" >test-classes/com/android/tools/test_config.properties
