#!/bin/sh
# Android build steps that Maven lacks, run by pom.xml in generate-sources:
# AAR classes onto the class paths, R and the resource apk from Debian's aapt,
# the stand-in native library "ssudp" (stubs/ssudp) from gcc, and the test clip (ffmpeg).
# Usage: android.sh TARGET_DIR JAVA_HOME
set -e
T=$1
res=""; pkgs=""
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  mkdir -p $out
  for a in $T/aars/$scope/*.aar; do
    [ -f "$a" ] || continue
    d=$T/aars/x/$(basename $a .aar)
    mkdir -p $d && unzip -qo $a -d $d
    for j in $d/classes.jar $d/libs/*.jar; do
      if [ -f $j ]; then unzip -qo $j -d $out -x 'META-INF/*' || [ $? = 11 ]; fi
    done
    if [ $scope = main ] && [ -s $d/R.txt ]; then
      [ -d $d/res ] && res="$res -S $d/res"
      pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
    fi
  done
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages ${pkgs#:}
mkdir -p $T/lib
gcc -shared -fPIC -O2 -Wall -I$2/include -I$2/include/linux -o $T/lib/libssudp.so \
  stubs/ssudp/*.c -lavcodec -lavutil -lswscale -lpthread
# The test clip the device stand-ins stream (stubs/peers/peers/Clip.java): 4 s of ffmpeg's test
# pattern, H.264 Annex-B, 320x240, 25 fps, a key frame (with SPS/PPS) each second, an AUD before
# each access unit, one slice per frame.
[ -s $T/clip.h264 ] || { ffmpeg -v error -y -f lavfi -i testsrc=size=320x240:rate=25:duration=4 \
  -c:v libx264 -profile:v baseline -pix_fmt yuv420p -threads 1 \
  -x264-params keyint=25:min-keyint=25:scenecut=0:repeat-headers=1:aud=1 -f h264 $T/clip.part \
  && mv $T/clip.part $T/clip.h264; }
