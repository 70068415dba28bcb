#!/bin/bash
# Runs in generate-sources. Step 0 picks the sources; then, after maven-dependency-plugin copied every AAR to target/aar/<groupId>.<artifactId>.aar
#  1. classes.jar (+ libs/*.jar) of every AAR -> target/classes, which is on the compile and test class path
#  2. AAR res/ rewritten where Debian's aapt (Android 10) can't read what aapt2 writes
#  3. aapt: app res first (it wins), then every AAR's res -> one resource table:
#           R.java for the app -> target/generated-sources/r
#           compiled resources + manifest + assets -> target/resources.ap_ (what Robolectric loads)
#  4. an R class for every AAR package whose nested classes extend the app's: same ids, tiny sources
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r

# 0. the sources compiled: every file of src/main/java but those named in not-compiled.txt, linked into target/src
rm -rf $T/src; mkdir -p $T/src
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) \
  | grep -vxF -f <(sed -n 's|^src/main/java/||p' not-compiled.txt) \
  | while read -r f; do mkdir -p "$T/src/$(dirname "$f")"; ln -s "$PWD/src/main/java/$f" "$T/src/$f"; done
res=(); assets=(); pkgs=()
[ -d src/main/assets ] && assets+=(-A src/main/assets)
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'assets/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    # keep META-INF/*.kotlin_module: without it Kotlin can't see top-level functions (core-ktx isVisible...)
    [ -f "$j" ] && { unzip -qo "$j" -x 'META-INF/*' -d $T/classes; unzip -qo "$j" 'META-INF/*.kotlin_module' -d $T/classes; } 2>/dev/null || true
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

# Rewrite what aapt2 (which built these AARs) accepts and Debian's aapt (Android 10) rejects.
aapt dump resources "$FW" | sed -nE 's/^ *spec resource 0x[0-9a-f]+ android:([^:]+): flags=0x4.*/\1/p' > $T/framework-public.txt
find $T/aar/*/res -name '*.xml' -print0 | xargs -0 perl -e '
  open my $fw, "<", "target/framework-public.txt" or die; my %fw = map { chomp; ($_ => 1) } <$fw>;
  my (%macro, %text);
  for my $f (@ARGV) { local $/; open my $h, "<", $f or die; $text{$f} = <$h>;
    $macro{$1} = $2 while $text{$f} =~ m{<macro name="([^"]+)">([^<]*)</macro>}g; }
  for my $f (@ARGV) { my $s = $text{$f}; my $values = $f =~ m{/values[^/]*/[^/]+$};
    $s =~ s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;              # <id/> tag
    $s =~ s{<attr format="[^"]*" name="(android:[^"]+)"}{<attr name="$1"}g;      # format on android: attrs
    $s =~ s{<attr name="(android:[^"]+)" format="[^"]*"}{<attr name="$1"}g;
    $s =~ s{\s*<macro name="[^"]+">[^<]*</macro>}{}g;                             # macros: inline them
    1 while $s =~ s{\@macro/([\w.]+)}{$macro{$1} // die "unknown macro $1 in $f"}e;
    $s =~ s{<dimen name="([^"]+)">([^<]*%)</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;  # dimen given as a fraction
    $s =~ s{"\@id/}{"\@+id/}g unless $values;                                     # forward @id refs in layouts
    # framework resources newer than Android 10 (API 31+: android:lStar, @android:color/system_*)
    $s =~ s{<attr name="android:(\w+)"\s*/>}{$fw{"attr/$1"} ? $& : "<attr name=\"android_$1\" format=\"float\"/>"}ge;
    $s =~ s{\s*<item name="android:(\w+)">[^<]*</item>}{$fw{"attr/$1"} ? $& : ""}ge;
    $s =~ s{\s+android:(\w+)="[^"]*"}{$fw{"attr/$1"} ? $& : ""}ge;
    $s =~ s{\@android:color/(\w+)}{$fw{"color/$1"} ? $& : "#ff808080"}ge;
    if ($s ne $text{$f}) { open my $h, ">", $f or die; print $h $s; } }'

app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FW" \
  -S src/main/res "${res[@]}" \
  "${assets[@]}" \
  -J $T/generated-sources/r \
  -F $T/resources.ap_

# R of each AAR package: empty subclasses of the app's R classes (the JVM finds static fields in superclasses)
R=$T/generated-sources/r
sed -i 's/public static final class /public static class /' $R/${app//.//}/R.java
types=$(sed -n 's/^    public static class \([a-z_]*\) {.*/\1/p' $R/${app//.//}/R.java)
for p in $(printf '%s\n' "${pkgs[@]}" | grep -v "^$\|^$app\$" | sort -u); do
  mkdir -p $R/${p//.//}
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "    public static final class $t extends $app.R.$t {}"; done; echo "}"; } > $R/${p//.//}/R.java
done
