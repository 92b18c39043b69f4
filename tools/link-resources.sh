#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar/<main|test> onto the class path and, for
# "main", links the app's and the AARs' resources with Debian's aapt into target/app-res.apk and
# the R classes into target/generated-sources/aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
kind=$1
aars=target/aar/$kind
classes=target/classes
[ "$kind" = test ] && classes=target/test-classes
mkdir -p "$classes"
res_args=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    [ "$kind" = test ] && [ -d target/aar/main/"$name" ] && continue
    dir=$aars/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*' 2>/dev/null
    done
    if [ -d "$dir/res" ]; then
        # aapt1 reads neither <id name=".."/> nor a format on android: attributes.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
            -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]+" (name="android:[^"]+")#<attr \1#g' \
            -e 's#(<attr name="android:[^"]+") format="[^"]+"#\1#g' {} +
        res_args+=(-S "$dir/res")
    fi
done
[ "$kind" = main ] || exit 0

# Material's layouts use ids before they are declared: declare every @+id once.
ids=target/aar/ids/res/values
mkdir -p "$ids"
{
    echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' target/aar/main/*/res src/main/res | sort -u |
        sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'
    echo '</resources>'
} > "$ids/ids.xml"

mkdir -p target/generated-sources/aapt
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" -S target/aar/ids/res \
    -J target/generated-sources/aapt -F target/app-res.apk \
    --extra-packages androidx.appcompat.resources:androidx.appcompat:androidx.constraintlayout.widget:androidx.coordinatorlayout:androidx.core:androidx.drawerlayout:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:com.google.android.material:androidx.savedstate:androidx.transition:androidx.viewpager2
