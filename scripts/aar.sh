#!/bin/bash
# Puts the AAR libraries on the class path and links the app's resources with theirs (aapt makes R).
# Argument: the build directory. AARs that only tests use (androidx.test) go to test-classes.
set -e
out=$1
packages=()
resdirs=()
for aar in "$out"/aar/*.aar; do
	name=$(basename "$aar" .aar)
	dir=$out/aar/$name
	rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
	case $name in androidx.test.*) classes=$out/test-classes ;; *) classes=$out/classes ;; esac
	mkdir -p "$classes"
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		[ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
	done
	[ "$classes" = "$out/classes" ] || continue
	[ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
	packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
	-A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	-J "$out/generated-sources/r" -F "$out/resources.ap_" \
	--extra-packages "$(IFS=:; echo "${packages[*]}")"
