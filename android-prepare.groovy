// The Android build steps that Maven has no plugin for: puts the AARs' classes on the class path,
// generates the data binding classes from the <layout> files and runs aapt (R, resources apk).
import groovy.xml.XmlParser
import groovy.xml.XmlNodePrinter
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

def base = project.basedir
def target = new File(project.build.directory)
def appPackage = 'com.example.cn.sharing'

def extract = { InputStream input, File into ->
    def zip = new ZipInputStream(input)
    for (def e = zip.nextEntry; e != null; e = zip.nextEntry) {
        def out = new File(into, e.name)
        if (e.directory) { out.mkdirs(); continue }
        out.parentFile.mkdirs()
        out.withOutputStream { it << zip }
    }
}

def resArgs = []
def packages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aar/${a.groupId}-${a.artifactId}")
    def classesDir = new File(target, a.scope == 'test' ? 'test-classes' : 'classes')
    if (!new File(dir, '.done').exists()) {
        dir.mkdirs()
        new ZipFile(a.file).withCloseable { zip ->
            zip.entries().each { e ->
                if (e.name == 'classes.jar' || (e.name.startsWith('libs/') && e.name.endsWith('.jar'))) {
                    extract(zip.getInputStream(e), classesDir)
                } else if (!e.directory && (e.name.startsWith('res/') || e.name == 'AndroidManifest.xml')) {
                    def out = new File(dir, e.name)
                    out.parentFile.mkdirs()
                    out.withOutputStream { it << zip.getInputStream(e) }
                }
            }
        }
        new File(dir, '.done').text = ''
    }
    def res = new File(dir, 'res')
    if (res.directory && res.list().length > 0) resArgs += ['-S', res.path]
    def manifest = new File(dir, 'AndroidManifest.xml')
    if (manifest.exists()) packages << new XmlParser(false, false).parse(manifest).'@package'
}

// Data binding: every layout whose root is <layout> gets <CamelName>Binding, and aapt reads a copy
// without the <layout>/<data> wrapper.
def camel = { String s, boolean upper -> def p = s.split('_'); (upper ? p[0].capitalize() : p[0]) + p.drop(1).collect { it.capitalize() }.join('') }
def viewType = { String tag ->
    tag.contains('.') ? tag : tag == 'View' ? "android.view.$tag" :
            tag == 'WebView' ? 'android.webkit.WebView' : "android.widget.$tag"
}
def appRes = new File(target, 'res')
def bindingDir = new File(target, "generated-sources/binding/${appPackage.replace('.', '/')}/databinding")
appRes.deleteDir()
bindingDir.deleteDir()
bindingDir.mkdirs()
def srcRes = new File(base, 'src/main/res')
srcRes.eachFileRecurse { f ->
    if (f.directory) return
    def out = new File(appRes, srcRes.toPath().relativize(f.toPath()).toString())
    out.parentFile.mkdirs()
    if (!(f.parentFile.name.startsWith('layout') && f.name.endsWith('.xml'))) { out.bytes = f.bytes; return }
    def root = new XmlParser(false, false).parse(f)
    if (root.name() != 'layout') { out.bytes = f.bytes; return }
    def view = root.children().find { it.name() != 'data' }
    root.attributes().findAll { it.key.startsWith('xmlns') }.each { view.attributes().put(it.key, it.value) }
    def writer = new StringWriter()
    writer << '<?xml version="1.0" encoding="utf-8"?>\n'
    def printer = new XmlNodePrinter(new PrintWriter(writer))
    printer.preserveWhitespace = true
    printer.print(view)
    out.setText(writer.toString(), 'UTF-8')

    def name = camel(f.name - '.xml', true) + 'Binding'
    def fields = [:]
    def inits = []
    view.depthFirst().each { n ->
        def id = n.attribute('android:id')
        if (!(id instanceof String) || !id.contains('id/')) return
        id = id.substring(id.indexOf('/') + 1)
        def field = camel(id, false)
        if (fields.containsKey(field)) return
        if (n.name() == 'include') {
            def layout = n.attribute('layout').substring(8)
            if (new XmlParser(false, false).parse(new File(f.parentFile, "${layout}.xml")).name() == 'layout') {
                def type = camel(layout, true) + 'Binding'
                fields[field] = type
                inits << "${field} = ${type}.bind(root.findViewById(R.id.${id}));"
            } else {
                fields[field] = 'android.view.View'
                inits << "${field} = root.findViewById(R.id.${id});"
            }
        } else {
            fields[field] = viewType(n.name())
            inits << "${field} = root.findViewById(R.id.${id});"
        }
    }
    def variables = root.data.variable.collect { [name: it.'@name', type: it.'@type'] }
    new File(bindingDir, "${name}.java").setText("""package ${appPackage}.databinding;

import ${appPackage}.R;

public class ${name} {
    private final android.view.View root;
${fields.collect { k, v -> "    public final ${v} ${k};" }.join('\n')}
${variables.collect { "    public ${it.type} m${it.name.capitalize()};" }.join('\n')}

    private ${name}(android.view.View root) {
        this.root = root;
${inits.collect { "        $it" }.join('\n')}
    }

    public static ${name} bind(android.view.View root) {
        return new ${name}(root);
    }

    public android.view.View getRoot() {
        return root;
    }
${variables.collect { "\n    public void set${it.name.capitalize()}(${it.type} value) {\n        m${it.name.capitalize()} = value;\n    }" }.join('\n')}
}
""", 'UTF-8')
}

def aaptOut = new File(target, 'generated-sources/aapt')
aaptOut.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-S', appRes.path] + resArgs + [
        '-A', new File(base, 'src/main/assets').path,
        '-I', '/usr/share/android-framework-res/framework-res.apk',
        '-J', aaptOut.path,
        '--extra-packages', packages.unique().findAll { it && it != appPackage }.join(':'),
        '-F', new File(target, 'resources.ap_').path]
def proc = cmd.execute()
def output = new StringBuilder()
proc.consumeProcessOutput(output, output)
if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed:\n$output")
