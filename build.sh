#!/bin/sh
# Packs the app's resources under R.java's ids into build/app.apk, then tests that each id names its resource.
set -e
V=14-robolectric-10818077
mvn -q dependency:get -Dartifact=org.robolectric:android-all:$V
A=$HOME/.m2/repository/org/robolectric/android-all/$V/android-all-$V.jar
R=src/main/java/com/ralnerex/science10797/R.java
mkdir -p build/classes build/res/values
javac -d build/classes $R
awk 'BEGIN { print "<resources>" } /class [a-z]+ \{/ { t = $5 } / int / {
    if (t == "id") print "<item type=\"id\" name=\"" $4 "\" />"
    printf "<public type=\"%s\" name=\"%s\" id=\"%d\" />\n", t, $4, $6 } END { print "</resources>" }' $R > build/res/values/public.xml
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S build/res -I $A -F build/app.apk
echo "Test: each id of R names its resource"
{ aapt dump resources build/app.apk; aapt dump xmltree build/app.apk res/layout/activity_main.xml; } | awk '
    FNR == NR && $1 == "resource" { name[$2] = $3 }
    FNR == NR && /android:id\(/ { sub(/.*=@/, ""); view[$0] = 1 }
    FNR != NR && /class [a-z]+ \{/ { t = $5 }
    FNR != NR && / int / { id = sprintf("0x%08x", $6)
        if (name[id] != "com.ralnerex.science10797:" t "/" $4 ":" || t == "id" && !(id in view)) { print "FAIL " t "/" $4; failed++ } else passed++ }
    END { print passed + 0 " passed, " failed + 0 " failed"; exit failed > 0 }' - $R
