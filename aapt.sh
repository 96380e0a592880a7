#!/bin/bash
# Run by Maven in generate-sources. Unpacks the AARs that maven-dependency-plugin copied to target/dependency
# (classes.jar -> target/classes), runs Debian's aapt over the app's res and then the AARs' res, compiles R for
# the app and each library package with resources, and writes target/res.apk, which Robolectric loads.
set -e; T=$PWD/target; mkdir -p $T/r; cd $T; S=(); P=()
for a in dependency/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d; unzip -qo $d/classes.jar -d classes
  if [ -n "$(ls $d/res 2>/dev/null)" ]; then S+=(-S $d/res); P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)); fi
done
aapt package -f -m --auto-add-overlay --no-crunch -M ../src/main/AndroidManifest.xml -J r -F res.apk \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${S[@]}" --extra-packages $(IFS=:; echo "${P[*]}")
javac -nowarn -d classes $(find r -name R.java)
mkdir -p classes/com/android/tools; echo android_resource_apk=$T/res.apk >classes/com/android/tools/test_config.properties
