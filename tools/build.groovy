// Android build steps that Maven lacks, run by gmavenplus before compiling: unpacks the AARs and puts
// their classes.jar on the classpath, makes R with Debian's aapt, writes each library's R class,
// remaps old class names in two jars, and tells Robolectric where the resources are.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

def target = new File(project.build.directory)
def base = project.basedir
def pkg = 'com.obridex.municipality'
def frameworkRes = '/usr/share/android-framework-res/framework-res.apk'

// Copies a jar, renaming class references by prefix (old support library, relocated compiler).
def remapJar = { File from, File to, Map<String, String> prefixes ->
    def remapper = new Remapper() {
        String map(String name) {
            def hit = prefixes.find { name.startsWith(it.key) }
            hit ? hit.value + name.substring(hit.key.length()) : name
        }
    }
    to.parentFile.mkdirs()
    new ZipOutputStream(new FileOutputStream(to)).withCloseable { out ->
        new ZipFile(from).withCloseable { zip ->
            zip.entries().each { ZipEntry e ->
                if (e.directory) return
                byte[] data = zip.getInputStream(e).bytes
                if (e.name.endsWith('.class')) {
                    def writer = new ClassWriter(0)
                    new ClassReader(data).accept(new ClassRemapper(writer, remapper), 0)
                    data = writer.toByteArray()
                }
                out.putNextEntry(new ZipEntry(e.name))
                out.write(data)
                out.closeEntry()
            }
        }
    }
    to
}

// The Kotlin Android Extensions plugin is published for the embeddable compiler; the Maven plugin runs
// the plain one, so the relocated IntelliJ prefix is taken off.
def extJar = new File(target, 'tools/kotlin-android-extensions.jar')
if (!extJar.exists()) {
    def src = new File(session.localRepository.basedir,
        'org/jetbrains/kotlin/kotlin-android-extensions/1.7.22/kotlin-android-extensions-1.7.22.jar')
    remapJar(src, extJar, ['org/jetbrains/kotlin/com/intellij/': 'com/intellij/'])
}

// AARs: unpack, fix the aapt2-only forms in their resources, and put classes.jar on the classpath.
def libraries = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aar/${a.groupId}_${a.artifactId}")
    if (!dir.exists()) {
        new ZipFile(a.file).withCloseable { zip ->
            zip.entries().findAll { !it.directory }.each { e ->
                def f = new File(dir, e.name)
                f.parentFile.mkdirs()
                f.bytes = zip.getInputStream(e).bytes
            }
        }
        if (new File(dir, 'res').exists()) new File(dir, 'res').eachFileRecurse { f ->
            if (!f.name.endsWith('.xml')) return
            def text = f.text
            def fixed = text.replaceAll(/<id name="([^"]*)"\s*\/>/, '<item type="id" name="$1"/>')
                .replaceAll(/<attr format="[^"]*" name="(android:[^"]*)"/, '<attr name="$1"')
                .replaceAll(/<attr name="(android:[^"]*)" format="[^"]*"/, '<attr name="$1"')
            if (f.parentFile.name.startsWith('layout')) fixed = fixed.replace('"@id/', '"@+id/')
            if (fixed != text) f.text = fixed
        }
    }
    if (a.artifactId == 'sectioned-recyclerview') {
        remapJar(new File(dir, 'classes.jar'), new File(dir, 'androidx.jar'), [
            'android/support/v7/widget/': 'androidx/recyclerview/widget/',
            'android/support/annotation/': 'androidx/annotation/',
            'android/support/v4/util/': 'androidx/collection/'])
    }
    def jar = new File(dir, 'androidx.jar').exists() ? new File(dir, 'androidx.jar') : new File(dir, 'classes.jar')
    a.file = jar
    def handler = new DefaultArtifactHandler('aar')
    handler.addedToClasspath = true
    a.artifactHandler = handler
    libraries << dir
}

// R for the app from its own resources and every library's, then an R class per library package.
def gen = new File(target, 'generated-sources/r')
def symbols = new File(target, 'aapt')
gen.mkdirs(); symbols.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id',
           '-M', "$base/src/main/AndroidManifest.xml", '-S', "$base/src/main/res"]
libraries.each { if (new File(it, 'res').exists()) cmd += ['-S', "$it/res"] }
cmd += ['-I', frameworkRes, '-J', gen.path, '--output-text-symbols', symbols.path,
        '-F', new File(target, 'resources.ap_').path]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessErrorStream(err)
proc.inputStream.text
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n$err")

def ids = [:]
new File(symbols, 'R.txt').eachLine { line ->
    def m = line =~ /^(int\[\]|int) (\w+) (\w+) (.*)$/
    if (m) ids["${m[0][2]} ${m[0][3]}"] = [m[0][1], m[0][4]]
}
libraries.each { dir ->
    def rTxt = new File(dir, 'R.txt')
    if (!rTxt.exists() || rTxt.length() == 0) return
    def libPkg = (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    if (libPkg == pkg) return
    def types = [:].withDefault { [] }
    rTxt.eachLine { line ->
        def m = line =~ /^(int\[\]|int) (\w+) (\w+) /
        if (!m) return
        def hit = ids["${m[0][2]} ${m[0][3]}"]
        if (hit) types[m[0][2]] << "public static ${hit[0]} ${m[0][3]} = ${hit[1]};"
    }
    def out = new File(gen, libPkg.replace('.', '/') + '/R.java')
    out.parentFile.mkdirs()
    out.text = "package $libPkg;\npublic final class R {\n" + types.collect { t, fields ->
        "public static final class $t {\n" + fields.join('\n') + '\n}'
    }.join('\n') + '\n}\n'
}
project.addCompileSourceRoot(gen.path)

// Robolectric reads the manifest, the packaged resources and the package name from here.
def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=${new File(target, 'resources.ap_')}
android_custom_package=$pkg
"""
