#!/usr/bin/env python3
"""Builds the app's bundled data and the content server's files from their text sources.

make_data.py OUT PORT
  src/main/data/res/**            -> OUT/res/**  (resources aapt adds to src/main/res)
  stubs/contentserver/data/**     -> OUT/www/**  (what the content server stand-in serves)
In every text file {{SERVER}} becomes http://127.0.0.1:PORT; a NAME.sql file becomes the SQLite
database NAME.db (NAME under res/raw, where a resource has no extension); a folder NAME.dbdir
becomes the one database NAME.db made by all its .sql files in name order; a folder NAME.zipdir
becomes the zip archive NAME.zip of what it holds, built by the same rules. A folder that holds a
file _extends (a path relative to that folder) holds what that folder holds (or that one file), and
its own files beside.
"""
import os, shutil, sqlite3, sys, tempfile, zipfile

TEXT = ('.sql', '.html', '.htm', '.xml', '.json', '.txt', '.css', '.js')


def entries(src):
    """name -> path of what a folder holds, the folder it extends first."""
    found = {}
    base = os.path.join(src, '_extends')
    if os.path.exists(base):
        target = os.path.normpath(os.path.join(src, open(base).read().strip()))
        if os.path.isdir(target):
            found.update(entries(target))
        else:
            found[os.path.basename(target)] = target
    for name in os.listdir(src):
        if name != '_extends':
            found[name] = os.path.join(src, name)
    return found


def sql(path, server):
    return open(path, encoding='utf-8').read().replace('{{SERVER}}', server)


def build(src, dst, server, raw=False):
    os.makedirs(dst, exist_ok=True)
    found = entries(src)
    for name in sorted(found):
        s = found[name]
        if os.path.isdir(s) and name.endswith('.dbdir'):
            out = os.path.join(dst, name[:-len('.dbdir')] + '.db')
            db = sqlite3.connect(out)
            scripts = entries(s)
            for f in sorted(f for f in scripts if f.endswith('.sql')):
                db.executescript(sql(scripts[f], server))
            db.commit()
            db.close()
        elif os.path.isdir(s) and name.endswith('.zipdir'):
            tmp = tempfile.mkdtemp()
            build(s, tmp, server)
            with zipfile.ZipFile(os.path.join(dst, name[:-len('.zipdir')] + '.zip'), 'w', zipfile.ZIP_DEFLATED) as z:
                for root, _, files in os.walk(tmp):
                    for f in sorted(files):
                        p = os.path.join(root, f)
                        z.write(p, os.path.relpath(p, tmp))
            shutil.rmtree(tmp)
        elif os.path.isdir(s):
            build(s, os.path.join(dst, name), server, raw or name == 'raw')
        elif name.endswith('.sql'):
            out = os.path.join(dst, name[:-4] if raw else name[:-4] + '.db')
            if os.path.exists(out):
                os.remove(out)
            db = sqlite3.connect(out)
            db.executescript(sql(s, server))
            db.commit()
            db.close()
        elif name.endswith(TEXT):
            with open(os.path.join(dst, name), 'w', encoding='utf-8') as f:
                f.write(open(s, encoding='utf-8').read().replace('{{SERVER}}', server))
        else:
            shutil.copyfile(s, os.path.join(dst, name))


def main():
    out, port = sys.argv[1], sys.argv[2]
    top = os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
    server = 'http://127.0.0.1:' + port
    shutil.rmtree(out, ignore_errors=True)
    build(os.path.join(top, 'src/main/data/res'), os.path.join(out, 'res'), server)
    build(os.path.join(top, 'stubs/contentserver/data'), os.path.join(out, 'www'), server)


if __name__ == '__main__':
    main()
