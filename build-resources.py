#!/usr/bin/env python3
"""Run by Maven in generate-sources: puts the classes of the AARs that dependency:copy-dependencies left in
target/aars into target/classes, merges their <application> entries into target/AndroidManifest.xml, and
has Debian's aapt make R (target/generated-sources/r) and the resources apk (target/resources.ap_)."""
import glob, io, os, re, subprocess, zipfile

PACKAGE = "com.alberel.flowup"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APPLICATION = re.compile(r"<application[^>]*?(?<!/)>(.*?)</application>", re.S)

classes, entries, res_dirs, asset_dirs, packages = "target/classes", [], [], [], []
for aar in sorted(glob.glob("target/aars/*.aar")):
    name = os.path.basename(aar)[:-4]
    out = os.path.join("target/aar", name)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
        for jar in [n for n in z.namelist() if n == "classes.jar" or re.match(r"libs/.*\.jar$", n)]:
            with zipfile.ZipFile(io.BytesIO(z.read(jar))) as j:
                j.extractall(classes, [n for n in j.namelist() if not n.startswith("META-INF/")])
    manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
    entries += APPLICATION.findall(manifest)
    if os.path.isdir(os.path.join(out, "res")) and not name.startswith("material-"):
        res_dirs += ["-S", os.path.join(out, "res")]
    if os.path.isdir(os.path.join(out, "assets")):
        asset_dirs += ["-A", os.path.join(out, "assets")]
    r_txt = os.path.join(out, "R.txt")
    if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))

app = open("src/main/AndroidManifest.xml", encoding="utf-8").read()
app = app.replace("</application>", "".join(entries) + "</application>").replace("${applicationId}", PACKAGE)
with open("target/AndroidManifest.xml", "w", encoding="utf-8") as f:
    f.write(app)

os.makedirs("target/generated-sources/r", exist_ok=True)
subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "target/AndroidManifest.xml",
                "-S", "src/main/res"] + res_dirs + asset_dirs
               + ["-I", FRAMEWORK, "--extra-packages", ":".join(packages),
                  "-J", "target/generated-sources/r", "-F", "target/resources.ap_"], check=True)
