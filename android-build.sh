#!/bin/bash
# Run by maven-antrun-plugin in generate-sources, after maven-dependency-plugin has copied the AARs
# to target/aar: unpacks each AAR in its folder, puts its classes on the class path (target/classes,
# or target/test-classes for the test-scope ones) and makes R and the resource apk with Debian's aapt.
set -e
T=target

unpack() { # $1: folder of copied AARs, $2: where their classes go
    for aar in $(find $T/aar/$1 -name '*.aar'); do
        if [ $1 = test ] && [ -e $T/aar/main/${aar#$T/aar/test/} ]; then continue; fi
        d=${aar%.aar}
        rm -rf $d && mkdir -p $d $2
        unzip -q -o $aar -d $d
        for jar in $d/classes.jar $d/libs/*.jar; do
            if [ -f $jar ]; then unzip -q -o $jar -d $2 -x 'META-INF/*'; fi
        done
    done
}
unpack main $T/classes
unpack test $T/test-classes

res=() packages=()
for manifest in $(find $T/aar/main -name AndroidManifest.xml); do
    d=$(dirname $manifest)
    if [ -d $d/res ]; then res+=(-S $d/res); fi
    packages+=($(grep -o 'package="[^"]*"' $manifest | head -1 | cut -d'"' -f2))
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages $(IFS=:; echo "${packages[*]}") -J $T/generated-sources/r -F $T/resources.ap_

# Robolectric's binary resources read this file from the test class path.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=garvilix.networkinternetrefresher
END
