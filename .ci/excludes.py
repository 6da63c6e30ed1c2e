# Regenerates pom.xml's compiler excludes: every file under src/main/java that doesn't compile
# (with its dependencies) is excluded, by folder where no file in that folder compiles.
import glob, re, subprocess, sys, tempfile, os, collections
os.chdir(sys.argv[1] if len(sys.argv) > 1 else '.')
cp = glob.glob(os.path.expanduser('~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/*.jar'))
cp = ':'.join(cp)
gen = glob.glob('target/generated-sources/r/**/*.java', recursive=True) + glob.glob('stubs/**/*.java', recursive=True)
allsrc = set(glob.glob('src/main/java/**/*.java', recursive=True))
srcs = set(allsrc)
while True:
    with tempfile.TemporaryDirectory() as d:
        open(d+'/l','w').write('\n'.join(sorted(srcs) + gen))
        r = subprocess.run(['javac','-nowarn','-encoding','UTF-8','-Xmaxerrs','1000000','-proc:none','-cp',cp,'-d',d,'@'+d+'/l'],capture_output=True,text=True)
    bad = set(m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M))
    if bad & set(gen): print(r.stderr[:3000]); sys.exit(1)
    if not bad: break
    srcs -= bad
out = sorted(allsrc - srcs)
okdirs = {os.path.dirname(f) for f in srcs}
lines = []
seen = set()
for f in out:
    d = os.path.dirname(f)
    rel = os.path.relpath(d, 'src/main/java')
    if d not in okdirs:
        if d not in seen:
            seen.add(d); lines.append(f'            <exclude>{rel}/*.java</exclude>')
    else:
        lines.append(f'            <exclude>{os.path.relpath(f, "src/main/java")}</exclude>')

pom = open('pom.xml').read()
start = pom.index('<excludes>\n', pom.index('maven-compiler-plugin')) + len('<excludes>\n')
end = pom.index('          </excludes>', start)
open('pom.xml','w').write(pom[:start] + ''.join(l + '\n' for l in lines) + pom[end:])
open('target/out-of-build.txt','w').write('\n'.join(out) + '\n')
print(f'{len(srcs)} of {len(allsrc)} compile; {len(lines)} exclude lines', file=sys.stderr)
readme = open('README.md').read()
mark = '## First-commit files not in the build yet\n'
i = readme.index(mark) + len(mark)
j = readme.find('\n## ', i)
rest = '' if j < 0 else readme[j:]
first = subprocess.run(['git', 'rev-list', '--max-parents=0', 'HEAD'], capture_output=True, text=True).stdout.split()[-1]
firstfiles = set(subprocess.run(['git', 'ls-tree', '-r', '--name-only', first], capture_output=True, text=True).stdout.split())
newout = [f for f in out if f not in firstfiles]
if newout: print('NEW FILES OUT OF THE BUILD:', *newout, file=sys.stderr)
body = '\n' + ''.join('- ' + os.path.relpath(f, 'src/main/java') + '\n' for f in out if f in firstfiles)
open('README.md', 'w').write(readme[:i] + body + rest)
