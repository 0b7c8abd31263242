#!/usr/bin/env python3
"""Finds the files of src/main/java and stubs/ that compile together, and writes every other
file into the pom's compiler excludes (between the EXCLUDES markers). Each round compiles the
set with javac and drops the files that have errors, until a round has none.
Run from the project's root after `mvn -q generate-sources`."""
import os, re, subprocess, sys

ROOTS = ["src/main/java", "stubs"]
os.makedirs("target/compile-set", exist_ok=True)
subprocess.run(["mvn", "-q", "dependency:build-classpath", "-Dmdep.outputFile=target/compile-set.cp"], check=True)
cp = "target/classes:" + open("target/compile-set.cp").read().strip()
files = {}
for root in ROOTS:
    for d, _, names in os.walk(root):
        for n in names:
            if n.endswith(".java"):
                files[os.path.join(d, n)] = os.path.relpath(os.path.join(d, n), root)
r_files = [os.path.join(d, n) for d, _, ns in os.walk("target/generated-sources/r") for n in ns if n.endswith(".java")]
keep = set(files)
while True:
    with open("target/compile-set.files", "w") as f:
        f.write("\n".join(sorted(keep) + r_files))
    out = subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-Xmaxerrs", "100000", "-source", "8", "-target", "8",
                          "-d", "target/compile-set", "-cp", cp, "@target/compile-set.files"],
                         capture_output=True, text=True).stderr
    bad = {m for m in re.findall(r"^(\S+\.java):\d+: error:", out, re.M) if m in keep}
    print(f"{len(keep)} files, {len(bad)} with errors", file=sys.stderr)
    if not bad:
        if "error" in out and re.search(r"^\d+ errors?$", out, re.M):
            sys.exit("javac failed outside the tree:\n" + out[-3000:])
        break
    keep -= bad
excluded = sorted(files[p] for p in files if p not in keep)
pom = open("pom.xml").read()
block = "".join(f"            <exclude>{p}</exclude>\n" for p in excluded)
pom = re.sub(r"(<!-- EXCLUDES -->\n).*?(          </excludes>)", lambda m: m.group(1) + block + m.group(2), pom, flags=re.S)
open("pom.xml", "w").write(pom)
print(f"{len(keep)} files compile; {len(excluded)} excluded")
