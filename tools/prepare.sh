#!/usr/bin/env bash
# Run by Maven before the compilers. Maven can't follow the Android libraries' POMs (they name AARs as jars),
# so this fetches the flat list below without dependencies, unpacks each library's classes into target/classes,
# links the app's and the libraries' resources with Debian's aapt into R classes, and points Robolectric at them.
set -euo pipefail
cd "$(dirname "$0")/.."
LIBS="androidx.activity:activity:1.9.3:aar androidx.activity:activity-compose:1.9.3:aar androidx.activity:activity-ktx:1.9.3:aar
androidx.annotation:annotation-experimental:1.4.1:aar androidx.arch.core:core-runtime:2.2.0:aar androidx.autofill:autofill:1.0.0:aar
androidx.compose.animation:animation-android:1.7.5:aar androidx.compose.animation:animation-core-android:1.7.5:aar
androidx.compose.foundation:foundation-android:1.7.5:aar androidx.compose.foundation:foundation-layout-android:1.7.5:aar
androidx.compose.runtime:runtime-android:1.7.5:aar androidx.compose.runtime:runtime-saveable-android:1.7.5:aar
androidx.compose.ui:ui-android:1.7.5:aar androidx.compose.ui:ui-geometry-android:1.7.5:aar androidx.compose.ui:ui-graphics-android:1.7.5:aar
androidx.compose.ui:ui-text-android:1.7.5:aar androidx.compose.ui:ui-unit-android:1.7.5:aar androidx.compose.ui:ui-util-android:1.7.5:aar
androidx.core:core:1.13.1:aar androidx.core:core-ktx:1.13.1:aar androidx.customview:customview:1.0.0:aar
androidx.customview:customview-poolingcontainer:1.0.0:aar androidx.datastore:datastore-android:1.1.1:aar
androidx.datastore:datastore-core-android:1.1.1:aar androidx.datastore:datastore-preferences-android:1.1.1:aar
androidx.documentfile:documentfile:1.0.0:aar androidx.emoji2:emoji2:1.3.0:aar androidx.exifinterface:exifinterface:1.3.6:aar
androidx.fragment:fragment:1.3.6:aar androidx.graphics:graphics-path:1.0.1:aar androidx.interpolator:interpolator:1.0.0:aar
androidx.lifecycle:lifecycle-livedata:2.8.7:aar androidx.lifecycle:lifecycle-livedata-core:2.8.7:aar
androidx.lifecycle:lifecycle-livedata-core-ktx:2.8.7:aar androidx.lifecycle:lifecycle-process:2.8.7:aar
androidx.lifecycle:lifecycle-runtime-android:2.8.7:aar androidx.lifecycle:lifecycle-runtime-compose-android:2.8.7:aar
androidx.lifecycle:lifecycle-runtime-ktx-android:2.8.7:aar androidx.lifecycle:lifecycle-viewmodel-android:2.8.7:aar
androidx.lifecycle:lifecycle-viewmodel-ktx:2.8.7:aar androidx.lifecycle:lifecycle-viewmodel-savedstate:2.8.7:aar androidx.loader:loader:1.0.0:aar
androidx.localbroadcastmanager:localbroadcastmanager:1.0.0:aar androidx.print:print:1.0.0:aar androidx.profileinstaller:profileinstaller:1.3.1:aar
androidx.recyclerview:recyclerview:1.3.2:aar androidx.savedstate:savedstate:1.2.1:aar androidx.savedstate:savedstate-ktx:1.2.1:aar
androidx.startup:startup-runtime:1.1.1:aar androidx.swiperefreshlayout:swiperefreshlayout:1.1.0:aar androidx.test:monitor:1.8.0:aar
androidx.tracing:tracing:1.0.0:aar androidx.vectordrawable:vectordrawable:1.1.0:aar androidx.vectordrawable:vectordrawable-animated:1.1.0:aar
androidx.versionedparcelable:versionedparcelable:1.1.1:aar androidx.viewpager:viewpager:1.0.0:aar com.github.bumptech.glide:gifdecoder:4.16.0:aar
com.github.bumptech.glide:glide:4.16.0:aar com.google.android.datatransport:transport-api:3.1.0:aar
com.google.android.datatransport:transport-backend-cct:3.1.9:aar com.google.android.datatransport:transport-runtime:3.1.9:aar
com.google.android.gms:play-services-base:18.0.1:aar com.google.android.gms:play-services-basement:18.3.0:aar
com.google.android.gms:play-services-cloud-messaging:17.2.0:aar com.google.android.gms:play-services-stats:17.0.2:aar
com.google.android.gms:play-services-tasks:18.1.0:aar com.google.firebase:firebase-common:21.0.0:aar
com.google.firebase:firebase-common-ktx:21.0.0:aar com.google.firebase:firebase-components:18.0.0:aar
com.google.firebase:firebase-datatransport:18.2.0:aar com.google.firebase:firebase-encoders-json:18.0.0:aar
com.google.firebase:firebase-iid-interop:17.1.0:aar com.google.firebase:firebase-installations:17.2.0:aar
com.google.firebase:firebase-installations-interop:17.1.1:aar com.google.firebase:firebase-measurement-connector:19.0.0:aar
com.google.firebase:firebase-messaging:24.1.0:aar com.koushikdutta.async:androidasync:3.1.0:aar com.koushikdutta.ion:ion:3.1.0:aar
androidx.annotation:annotation-jvm:1.8.1:jar androidx.arch.core:core-common:2.2.0:jar androidx.collection:collection-jvm:1.4.4:jar
androidx.concurrent:concurrent-futures:1.1.0:jar androidx.datastore:datastore-core-jvm:1.1.1:jar androidx.datastore:datastore-core-okio-jvm:1.1.1:jar
androidx.datastore:datastore-preferences-core-jvm:1.1.1:jar androidx.lifecycle:lifecycle-common-jvm:2.8.7:jar
com.github.bumptech.glide:annotations:4.16.0:jar com.github.bumptech.glide:disklrucache:4.16.0:jar
com.google.errorprone:error_prone_annotations:2.26.0:jar com.google.firebase:firebase-annotations:16.2.0:jar
com.google.firebase:firebase-encoders:17.0.0:jar com.google.firebase:firebase-encoders-proto:16.0.0:jar com.google.guava:listenablefuture:1.0:jar
javax.inject:javax.inject:1:jar org.jetbrains.kotlinx:atomicfu-jvm:0.17.0:jar org.jetbrains.kotlinx:kotlinx-serialization-core-jvm:1.6.3:jar
org.jetbrains.kotlinx:kotlinx-serialization-protobuf-jvm:1.6.3:jar org.jetbrains.kotlinx:kotlinx-coroutines-play-services:1.6.4:jar"
L=target/android-libs
if [ ! -f $L/done ] || [ $L/done -ot tools/prepare.sh ]; then
  rm -rf $L && mkdir -p $L/aar target/classes
  { echo '<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>android-libs</artifactId><version>1</version><dependencies>'
    for lib in $LIBS; do IFS=: read -r g a v t <<<"$lib"
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done; echo '</dependencies></project>'; } > $L/pom.xml
  mvn -B -q -f $L/pom.xml org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies -DoutputDirectory=files
  for f in $L/files/*; do
    n=$(basename "$f"); d=$L/aar/${n%.*}
    if [[ $n == *.aar ]]; then
      unzip -q -o "$f" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d target/classes; done
      # Debian's aapt is older than aapt2: it knows no <id name=""/> and no android:lStar (API 31).
      [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i \
        -e 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g' \
        -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
    else
      unzip -q -o "$f" -d target/classes
    fi
  done
  touch $L/done
fi
packages=com.welneza.art:com.evmelin.wallpaper.walls.and.paper; res=()
for d in $L/aar/*; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
rm -rf target/r && mkdir -p target/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" -J target/r -F target/resources.ap_
javac -nowarn -d target/classes $(find target/r -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" \
  > target/test-classes/com/android/tools/test_config.properties
