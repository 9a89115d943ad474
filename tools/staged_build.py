#!/usr/bin/env python3
"""Finds the files of the staged build that do not compile yet and writes them into the
pom's exclude list (between its <excludes> tags): compiles every source with javac, leaves
out each file with an error, and repeats until the rest compiles. Run `mvn generate-sources`
first. Prints what it leaves out.
    [BUILD_DIR=DIR] python3 tools/staged_build.py [--check]   (--check: print only, the pom is not changed)
"""
import os, re, subprocess, sys, tempfile

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(top)
build = os.environ.get("BUILD_DIR", "target")  # the build folder of `mvn -DbuildDir=...`
roots = ["src/main/java", "stubs/java", "stubs/server/java",
         build + "/apklib/pulltorefresh/src", build + "/generated-sources/r"]
cpfile = build + "/staged-cp.txt"
subprocess.run(["mvn", "-q", "-o", "dependency:build-classpath", "-Dmdep.outputFile=" + cpfile,
                "-Dmdep.includeScope=test", "-DbuildDir=" + os.path.abspath(build)], check=True, stdout=subprocess.DEVNULL)
cp = ":".join([open(cpfile).read().strip()] + sorted(
    os.path.join(build, "aar", a, "classes.jar") for a in os.listdir(build + "/aar")))
sources = {}
for root in roots:
    for d, _, fs in os.walk(root):
        for f in fs:
            if f.endswith(".java") and not re.search(r"\.\d+\.java$", f):
                p = os.path.join(d, f)
                sources[p] = os.path.relpath(p, root)
left_out = set()
while True:
    todo = sorted(p for p in sources if p not in left_out)
    with tempfile.TemporaryDirectory() as out:
        argfile = os.path.join(out, "sources.txt")
        open(argfile, "w").write("\n".join(todo))
        r = subprocess.run(["javac", "-proc:none", "-nowarn", "-Xmaxerrs", "100000", "-encoding", "UTF-8",
                            "-cp", cp, "-d", out, "@" + argfile], capture_output=True, text=True)
    bad = set(re.findall(r"^(\S+\.java):\d+: error:", r.stdout + r.stderr, re.M)) - left_out
    if r.returncode == 0 or not bad:
        break
    left_out |= bad
outside = sorted(p for p in left_out if not p.startswith("src/main/java/"))
excl = sorted(sources[p] for p in left_out)
print("%d of %d files compile; %d left out" % (len(sources) - len(left_out), len(sources), len(left_out)))
if outside:
    print("left out, though outside src/main/java:", *outside, sep="\n  ")
if "--check" not in sys.argv:
    pom = open("pom.xml").read()
    body = "            <exclude>**/*.?.java</exclude>\n" + "".join("            <exclude>%s</exclude>\n" % e for e in excl)
    pom = re.sub(r"(<excludes>\n).*?(\s*</excludes>)", lambda m: m.group(1) + body + m.group(2).lstrip("\n"),
                 pom, flags=re.S)
    open("pom.xml", "w").write(pom)
