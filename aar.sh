#!/bin/sh -e
# Maven runs this at validate: AARs into target/classes, R from aapt.
cd target
rm -rf classes aar r && mkdir classes aar r
S="-S ../src/main/res"
for a in dependency/*.aar; do
  d=aar/${a#*/}
  unzip -qo $a -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d classes
  [ ! -d $d/res ] || S="$S -S $d/res"
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' aar/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml $S \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F res.apk --extra-packages ${P#:}
sed -i "s/\(public static final int ColorStateListItem_\)lStar = \([0-9]*\);/&\1android_lStar = \2;/" $(find r -name R.java)
javac -nowarn -d classes $(find r -name R.java)
