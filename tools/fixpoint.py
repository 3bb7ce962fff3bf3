#!/usr/bin/env python3
"""Recomputes tools/not-yet-compiling.txt: compiles, moves every first-commit file that has a
compile error onto the list, and repeats until the build compiles.

  python3 tools/fixpoint.py          start from an empty list
  python3 tools/fixpoint.py --keep   start from the current list (only adds)
"""
import os
import re
import subprocess
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(ROOT, 'tools/not-yet-compiling.txt')
HEADER = '# First-commit files kept out of the build until they compile (paths from the repo root).\n'
GEN_MAIN = os.path.join(ROOT, 'target/generated-sources/main') + '/'
ERROR = re.compile(r'^\[ERROR\] (?:file://)?(/\S+?\.(?:kt|java))[:\[]')


def read_list():
    with open(LIST) as f:
        return {l.split('#', 1)[0].strip() for l in f if l.split('#', 1)[0].strip()}


def write_list(paths):
    with open(LIST, 'w') as f:
        f.write(HEADER + ''.join(p + '\n' for p in sorted(paths)))


def main():
    excluded = read_list() if '--keep' in sys.argv else set()
    for round_ in range(1, 40):
        write_list(excluded)
        out = subprocess.run(['mvn', '-B', '-o', 'compile'], cwd=ROOT, capture_output=True, text=True).stdout
        failing, foreign = set(), set()
        for line in out.splitlines():
            m = ERROR.match(line)
            if not m:
                continue
            path = m.group(1)
            if path.startswith(GEN_MAIN):
                failing.add('src/main/java/' + path[len(GEN_MAIN):])
            else:
                foreign.add(line)
        if foreign:
            print('errors outside src/main/java (fix these first):')
            print('\n'.join(sorted(foreign)[:50]))
            return 1
        if 'BUILD SUCCESS' in out:
            print(f'round {round_}: compiles; {len(excluded)} files out of the build')
            return 0
        if not failing:
            print(out[-5000:])
            return 1
        excluded |= failing
        print(f'round {round_}: {len(failing)} more files out ({len(excluded)} in all)', flush=True)
    return 1


if __name__ == '__main__':
    sys.exit(main())
