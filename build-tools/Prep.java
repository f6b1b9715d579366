/*
 * Prepares the build inputs from the Android libraries and project sources using only the JDK.
 * main stores the project directory and its target folder in static fields that every helper
 * resolves against, then runs the steps in a fixed order. The Aar records from unpackAars feed
 * both mergeResources and writeLibraryRs. The merged target/res and target/assets feed aapt, and
 * aapt's R.txt feeds the library R classes, together with the renamed-resource map that
 * mergeResources returns. Throughout, the first copy of a resource, asset or value seen wins, so
 * processing order decides precedence.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build step run by Maven (generate-sources), JDK only: java build-tools/Prep.java BASEDIR FRAMEWORK_RES
 *
 * 1. Unpacks the AARs that dependency:copy-dependencies put into target/aar/{main,test}: classes.jar and
 *    libs/*.jar into target/classes (test-only AARs into target/test-classes).
 * 2. Merges src/main/res with the AARs' res/ into target/res (app first, then androidx and the rest,
 *    then android.support, whose same-named files are kept as NAME__support), runs aapt once and writes
 *    each library package's R.java with the app's final ids.
 * 3. Rewrites the kotlin-android-extensions compiler plugin for the unshaded compiler.
 * 4. Copies the sources to build (src/main/java less build-tools/unbuilt-sources.txt) into target/src.
 */
public class Prep {
    /**
     * Absolute project directory and its target folder; set once in main and read by every step,
     * so main must assign them before calling anything else.
     */
    static Path base, target;
    /**
     * Appended to an android.support resource name that clashes with an app or other library file
     * resource; mergeDir, rewriteRefs and writeLibraryRs must use this same suffix so references
     * and R fields line up.
     */
    static final String SUPPORT_SUFFIX = "__support";

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        String frameworkRes = args[1];
        // Main AARs come first so their file names can be excluded from the test set: an AAR
        // present in both folders is unpacked only into target/classes.
        List<Aar> main = unpackAars(target.resolve("aar/main"), target.resolve("classes"), null);
        Set<String> mainNames = main.stream().map(a -> a.file).collect(Collectors.toSet());
        unpackAars(target.resolve("aar/test"), target.resolve("test-classes"), mainNames);
        // Must run before aapt, which reads target/res and target/assets; the returned map of
        // resource type to clashing names is kept for writeLibraryRs.
        Map<String, Set<String>> renamed = mergeResources(main);
        runAapt(frameworkRes);
        // Runs after aapt because it reads the final ids from target/aapt/R.txt.
        writeLibraryRs(main, renamed);
        rewriteKotlinPlugin();
        copySources();
    }

    // ---------------------------------------------------------------- AARs

    static class Aar {
        /**
         * file is the AAR's file name, pkg the first package attribute in its manifest (null if
         * there is none), support marks android.support and android.arch artifacts by file-name
         * prefix, and dir is where the AAR is extracted.
         */
        String file, pkg;
        boolean support;
        Path dir;
    }

    /**
     * Returns an empty list, without creating the classes folder, when the source folder is
     * missing. AARs are handled in file-name order and their jars are extracted into one shared
     * folder with overwrite, so for a class present in several jars the last jar processed wins.
     * Names in skip are ignored entirely.
     */
    static List<Aar> unpackAars(Path from, Path classes, Set<String> skip) throws IOException {
        List<Aar> list = new ArrayList<>();
        if (!Files.isDirectory(from)) return list;
        Files.createDirectories(classes);
        List<Path> files;
        try (Stream<Path> s = Files.list(from)) {
            files = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path f : files) {
            String name = f.getFileName().toString();
            if (skip != null && skip.contains(name)) continue;
            Aar aar = new Aar();
            aar.file = name;
            aar.support = name.startsWith("com.android.support.") || name.startsWith("android.arch.");
            aar.dir = target.resolve("aar-x").resolve(name.replace(".aar", ""));
            unzip(f, aar.dir);
            Path manifest = aar.dir.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                // A plain regex over the manifest text rather than XML parsing; only the first
                // match is used.
                Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find()) aar.pkg = m.group(1);
            }
            List<Path> jars = new ArrayList<>();
            if (Files.exists(aar.dir.resolve("classes.jar"))) jars.add(aar.dir.resolve("classes.jar"));
            if (Files.isDirectory(aar.dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(aar.dir.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            for (Path jar : jars) unzip(jar, classes);
            list.add(aar);
        }
        // Runs once after every jar is extracted, since each jar may add its own .kotlin_module
        // file.
        dropNewKotlinModules(classes);
        return list;
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Entries whose normalized path leaves the destination folder, for example ../x,
                // are skipped.
                Path out = to.resolve(e.getName()).normalize();
                if (!out.startsWith(to)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    // Files.copy reads only to the end of the current entry; REPLACE_EXISTING lets
                    // a later archive overwrite an earlier one's file.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** kotlinc 1.7 cannot read module metadata newer than 1.8. */
    static void dropNewKotlinModules(Path classes) throws IOException {
        Path metaInf = classes.resolve("META-INF");
        if (!Files.isDirectory(metaInf)) return;
        try (Stream<Path> s = Files.list(metaInf)) {
            // The matching paths are collected into a list first, so deleting files does not
            // disturb the open directory listing.
            for (Path p : s.filter(p -> p.toString().endsWith(".kotlin_module")).collect(Collectors.toList())) {
                try (DataInputStream in = new DataInputStream(Files.newInputStream(p))) {
                    // The first int is read as the number of version components that follow;
                    // missing ones count as 0. Traced: 1.9 gives major 1, minor 9 and the file is
                    // deleted; 1.8 and 1.4 are kept; any 2.x is deleted.
                    int n = in.readInt();
                    int major = n > 0 ? in.readInt() : 0, minor = n > 1 ? in.readInt() : 0;
                    if (major > 1 || (major == 1 && minor > 8)) Files.delete(p);
                }
            }
        }
    }

    // ---------------------------------------------------------------- resources

    static final Set<String> DROPPED = Set.of("eat-comment", "public", "public-group", "skip", "overlayable",
            "java-symbol", "add-resource", "staging-public-group", "staging-public-group-final");

    /**
     * Shared state filled across all mergeDir and mergeValues calls and never reset, so a second
     * mergeResources call in the same JVM would start from the first call's contents.
     */
    static DocumentBuilder builder;
    /**
     * Qualifier folder name (values, values-v21, ...) to its merged document; a TreeMap, so
     * folders are written in sorted order.
     */
    static Map<String, Document> valueDocs = new TreeMap<>();
    /**
     * Keys folder|type|name of value resources already taken, and id|name for ids; the first add
     * wins and later duplicates are dropped.
     */
    static Set<String> valueKeys = new HashSet<>();
    /**
     * Names of attrs whose full definition has already been emitted once.
     */
    static Set<String> attrsDefined = new HashSet<>();
    /**
     * declare-styleable name to its single merged element in the base values document.
     */
    static Map<String, Element> styleables = new HashMap<>();
    /**
     * Namespace prefix to URI collected from the roots of all values files; the first URI for a
     * prefix wins.
     */
    static Map<String, String> namespaces = new TreeMap<>();
    /**
     * Every id name seen, from @+id references in XML files and from id declarations in values
     * files; emitted at the end as id items.
     */
    static Set<String> ids = new TreeSet<>();
    static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");

    /**
     * Merges the app, other-library and support resource folders in that order. Because fileKeys
     * and valueKeys keep the first entry, the app's resources override every library's, and
     * androidx and other libraries override support ones.
     */
    static Map<String, Set<String>> mergeResources(List<Aar> aars) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getLocalName and getPrefix in mergeValues to return
        // values.
        f.setNamespaceAware(true);
        builder = f.newDocumentBuilder();
        Path out = target.resolve("res");
        deleteTree(out);
        Files.createDirectories(out);

        List<Path> app = new ArrayList<>(), others = new ArrayList<>(), support = new ArrayList<>();
        if (Files.isDirectory(base.resolve("src/main/res"))) app.add(base.resolve("src/main/res"));
        for (Aar a : aars) {
            Path res = a.dir.resolve("res");
            if (Files.isDirectory(res)) (a.support ? support : others).add(res);
        }
        // Same-named file resources of android.support and androidx: the support copies are renamed.
        Set<String> otherFiles = new HashSet<>();
        // Only support resources are renamed, and only when the same type/name exists in the app
        // or a non-support library. Example: layout/foo in both a support AAR and an androidx AAR
        // gives renamed {layout: {foo}}, and the support copy becomes layout/foo__support.
        for (Path r : app) otherFiles.addAll(fileResources(r));
        for (Path r : others) otherFiles.addAll(fileResources(r));
        Map<String, Set<String>> renamed = new HashMap<>();
        for (Path r : support) {
            for (String key : fileResources(r)) {
                if (otherFiles.contains(key)) {
                    String[] tn = key.split("/");
                    renamed.computeIfAbsent(tn[0], k -> new HashSet<>()).add(tn[1]);
                }
            }
        }
        Set<String> fileKeys = new HashSet<>();
        for (Path r : app) mergeDir(r, out, fileKeys, null);
        for (Path r : others) mergeDir(r, out, fileKeys, null);
        // Only the support pass gets the map, so only its file names and the references inside its
        // XML are rewritten.
        for (Path r : support) mergeDir(r, out, fileKeys, renamed);

        Document values = valueDoc("values");
        // Collected ids become item entries of type id in the base values file so aapt assigns
        // each one an R.id field; the id| key keeps an id declared twice to a single item.
        for (String id : ids) {
            if (valueKeys.add("id|" + id)) {
                Element e = values.createElement("item");
                e.setAttribute("type", "id");
                e.setAttribute("name", id);
                values.getDocumentElement().appendChild(e);
            }
        }
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        for (Map.Entry<String, Document> e : valueDocs.entrySet()) {
            Element root = e.getValue().getDocumentElement();
            // Imported elements can use prefixes declared on their original root, so every
            // collected declaration is added to each output root.
            for (Map.Entry<String, String> ns : namespaces.entrySet()) {
                root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + ns.getKey(), ns.getValue());
            }
            Path dir = out.resolve(e.getKey());
            Files.createDirectories(dir);
            t.transform(new DOMSource(e.getValue()), new StreamResult(dir.resolve("values.xml").toFile()));
        }
        // Assets: the app's own, then the libraries'.
        Path assets = target.resolve("assets");
        // copyTree skips files that already exist, so the app's assets win over the libraries',
        // and earlier AARs over later ones.
        deleteTree(assets);
        Files.createDirectories(assets);
        copyTree(base.resolve("src/main/assets"), assets);
        for (Aar a : aars) copyTree(a.dir.resolve("assets"), assets);
        return renamed;
    }

    /**
     * The type is the folder name before the first dash: drawable-hdpi gives drawable, values-v21
     * gives values.
     */
    static String resType(String folder) {
        int dash = folder.indexOf('-');
        String t = dash < 0 ? folder : folder.substring(0, dash);
        return t;
    }

    /**
     * The name runs up to the first dot, so foo.9.png and foo.xml both give foo.
     */
    static String resName(String file) {
        int dot = file.indexOf('.');
        return dot < 0 ? file : file.substring(0, dot);
    }

    /** "type/name" of every file resource (not values) under res. */
    static Set<String> fileResources(Path res) throws IOException {
        // Qualifiers are stripped, so layout/foo.xml and layout-land/foo.xml give the same key
        // layout/foo; values folders and plain files directly under res are skipped.
        Set<String> keys = new HashSet<>();
        try (DirectoryStream<Path> folders = Files.newDirectoryStream(res)) {
            for (Path folder : folders) {
                String fn = folder.getFileName().toString();
                if (fn.startsWith("values") || !Files.isDirectory(folder)) continue;
                try (DirectoryStream<Path> files = Files.newDirectoryStream(folder)) {
                    for (Path file : files) keys.add(resType(fn) + "/" + resName(file.getFileName().toString()));
                }
            }
        }
        return keys;
    }

    static String rewriteRefs(String text, Map<String, Set<String>> renamed) {
        Matcher m = Pattern.compile("@(\\+?)([a-z]+)/([A-Za-z0-9_.]+)").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Set<String> names = renamed.get(m.group(2));
            String name = m.group(3);
            if (names != null && names.contains(name)) name += SUPPORT_SUFFIX;
            // quoteReplacement stops a $ or \ in the text from being read as a group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement("@" + m.group(1) + m.group(2) + "/" + name));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Folders and files are sorted so the first-wins choice is the same on every run. Values files
     * go to mergeValues; other files are keyed by full folder name plus resource name, so the same
     * name in another qualifier folder is still copied.
     */
    static void mergeDir(Path res, Path out, Set<String> fileKeys, Map<String, Set<String>> renamed) throws Exception {
        List<Path> folders;
        try (Stream<Path> s = Files.list(res)) {
            folders = s.filter(Files::isDirectory).sorted().collect(Collectors.toList());
        }
        for (Path folder : folders) {
            String fn = folder.getFileName().toString();
            List<Path> files;
            try (Stream<Path> s = Files.list(folder)) {
                files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            }
            for (Path file : files) {
                String name = file.getFileName().toString();
                if (fn.startsWith("values")) {
                    if (name.endsWith(".xml")) mergeValues(fn, file, renamed);
                    continue;
                }
                String type = resType(fn), rn = resName(name);
                boolean rename = renamed != null && renamed.getOrDefault(type, Set.of()).contains(rn);
                // The suffix goes between the name and its extensions: abc.9.png becomes
                // abc__support.9.png.
                String outName = rename ? rn + SUPPORT_SUFFIX + name.substring(rn.length()) : name;
                // Dedup uses the output name, so a renamed support file does not collide with the
                // file it clashes with.
                if (!fileKeys.add(fn + "/" + resName(outName))) continue;
                Path dest = out.resolve(fn).resolve(outName);
                Files.createDirectories(dest.getParent());
                // Only XML is treated as text; it is rewritten and then scanned for @+id names.
                // Other files are copied byte for byte.
                if (name.endsWith(".xml")) {
                    String text = Files.readString(file, StandardCharsets.UTF_8);
                    if (renamed != null) text = rewriteRefs(text, renamed);
                    Matcher m = PLUS_ID.matcher(text);
                    while (m.find()) ids.add(m.group(1));
                    Files.writeString(dest, text, StandardCharsets.UTF_8);
                } else {
                    Files.copy(file, dest);
                }
            }
        }
    }

    /**
     * Creates a folder's document on first use, with an empty resources root.
     */
    static Document valueDoc(String folder) {
        return valueDocs.computeIfAbsent(folder, k -> {
            Document d = builder.newDocument();
            d.appendChild(d.createElement("resources"));
            return d;
        });
    }

    /**
     * Parses a values file after reference rewriting and moves its elements into the merged
     * documents. attr and declare-styleable always go to the base values document whatever the
     * file's qualifier folder, ids go to the ids set, and every other element is imported into its
     * folder's document once per type and name.
     */
    static void mergeValues(String folder, Path file, Map<String, Set<String>> renamed) throws Exception {
        String text = Files.readString(file, StandardCharsets.UTF_8);
        if (renamed != null) text = rewriteRefs(text, renamed);
        Document src = builder.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        Element root = src.getDocumentElement();
        NamedNodeMap rootAttrs = root.getAttributes();
        for (int i = 0; i < rootAttrs.getLength(); i++) {
            Attr a = (Attr) rootAttrs.item(i);
            // Only prefixed declarations such as xmlns:app are recorded; a default xmlns has no
            // prefix.
            if ("xmlns".equals(a.getPrefix())) namespaces.putIfAbsent(a.getLocalName(), a.getValue());
        }
        Document out = valueDoc(folder);
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element e = (Element) n;
            String tag = e.getLocalName(), name = e.getAttribute("name");
            // Tags in DROPPED, such as public and eat-comment, are discarded.
            if (DROPPED.contains(tag)) continue;
            switch (tag) {
                case "attr": {
                    Element a = attr(valueDoc("values"), e, false);
                    if (a != null) valueDoc("values").getDocumentElement().appendChild(a);
                    continue;
                }
                case "declare-styleable": {
                    // Styleables with the same name from several sources are merged: each attr
                    // name is added once, keeping the first source's version.
                    Element merged = styleables.get(name);
                    if (merged == null) {
                        merged = valueDoc("values").createElement("declare-styleable");
                        merged.setAttribute("name", name);
                        styleables.put(name, merged);
                        valueDoc("values").getDocumentElement().appendChild(merged);
                    }
                    Set<String> have = new HashSet<>();
                    for (Node c = merged.getFirstChild(); c != null; c = c.getNextSibling()) {
                        if (c instanceof Element) have.add(((Element) c).getAttribute("name"));
                    }
                    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
                        if (!(c instanceof Element) || !"attr".equals(c.getLocalName())) continue;
                        String an = ((Element) c).getAttribute("name");
                        if (have.add(an)) merged.appendChild(attr(valueDoc("values"), (Element) c, true));
                    }
                    continue;
                }
                case "id":
                    ids.add(name);
                    continue;
                default:
                    break;
            }
            String type = tag;
            // item takes its type from the type attribute, and string-array or integer-array count
            // as array, so one name under either tag is treated as one resource.
            if (tag.equals("item")) type = e.getAttribute("type");
            if (tag.endsWith("-array")) type = "array";
            if (type.equals("id")) {
                ids.add(name);
                continue;
            }
            if (!valueKeys.add(folder + "|" + type + "|" + name)) continue;
            // importNode makes a deep copy owned by the merged document, since nodes cannot be
            // appended across documents.
            out.getDocumentElement().appendChild(out.importNode(e, true));
        }
    }

    /** An attr defined once: later definitions become references; android: attrs lose their format. */
    static Element attr(Document doc, Element e, boolean inStyleable) {
        // Traced: a first attr x with format color is imported and x recorded; a later top-level
        // definition of x returns null and is dropped, while inside a styleable it becomes a bare
        // attr x. A styleable attr without format or child elements is a reference and does not
        // mark x as defined; enum or flag children count as a definition.
        String name = e.getAttribute("name");
        boolean definition = e.hasAttribute("format") || hasElementChild(e);
        boolean android = name.startsWith("android:");
        if (android || attrsDefined.contains(name) || (inStyleable && !definition)) {
            if (!inStyleable) return null;
            Element ref = doc.createElement("attr");
            ref.setAttribute("name", name);
            return ref;
        }
        attrsDefined.add(name);
        return (Element) doc.importNode(e, true);
    }

    static boolean hasElementChild(Element e) {
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) return true;
        return false;
    }

    /**
     * aapt writes R.txt into target/aapt through --output-text-symbols for writeLibraryRs and also
     * generates an R class for the one extra package. Its output goes to the build log, and a
     * nonzero exit stops the build.
     */
    static void runAapt(String frameworkRes) throws Exception {
        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(target.resolve("aapt"));
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes,
                "-S", target.resolve("res").toString(),
                "-A", target.resolve("assets").toString(),
                "-J", gen.toString(),
                "--output-text-symbols", target.resolve("aapt").toString(),
                "-F", target.resolve("aapt/resources.ap_").toString(),
                "--extra-packages", "com.zombie.core_lib"));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    /**
     * R.txt lines read Java type, resource type, name, value, e.g. int drawable foo 0x7f020001;
     * the app map is keyed drawable foo with value int 0x7f020001. Splitting into at most four
     * parts keeps a styleable array value such as { 0x7f010001, 0x7f010002 } whole.
     */
    static void writeLibraryRs(List<Aar> aars, Map<String, Set<String>> renamed) throws IOException {
        Map<String, String> app = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("aapt/R.txt"))) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) app.put(p[1] + " " + p[2], p[0] + " " + p[3]);
        }
        Map<String, TreeMap<String, TreeMap<String, String>>> byPkg = new TreeMap<>();
        for (Aar a : aars) {
            Path rtxt = a.dir.resolve("R.txt");
            // AARs without a package or R.txt, and the one package named here, get no R class;
            // AARs sharing a package merge into one.
            if (a.pkg == null || !Files.exists(rtxt) || a.pkg.equals("com.dalnetro.skradio")) continue;
            TreeMap<String, TreeMap<String, String>> types = byPkg.computeIfAbsent(a.pkg, k -> new TreeMap<>());
            for (String line : Files.readAllLines(rtxt)) {
                String[] p = line.split(" ", 4);
                if (p.length < 4) continue;
                String name = p[2];
                // A support AAR's renamed resource is looked up under its suffixed name but
                // written under the original name, so the library's compiled code keeps the field
                // names it expects.
                if (a.support && renamed.getOrDefault(p[1], Set.of()).contains(name)) name += SUPPORT_SUFFIX;
                String v = app.get(p[1] + " " + name);
                // Names missing from the app's R.txt are left out of the library R class.
                if (v == null) continue;
                types.computeIfAbsent(p[1], k -> new TreeMap<>()).put(p[2], v);
            }
        }
        for (Map.Entry<String, TreeMap<String, TreeMap<String, String>>> pkg : byPkg.entrySet()) {
            StringBuilder sb = new StringBuilder("package " + pkg.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, TreeMap<String, String>> type : pkg.getValue().entrySet()) {
                sb.append("    public static final class ").append(type.getKey()).append(" {\n");
                for (Map.Entry<String, String> f : type.getValue().entrySet()) {
                    String[] tv = f.getValue().split(" ", 2);
                    // Fields are static but not final, and the TreeMaps emit types and names in
                    // sorted order.
                    sb.append("        public static ").append(tv[0]).append(' ').append(f.getKey()).append(" = ")
                            .append(tv[1]).append(";\n");
                }
                sb.append("    }\n");
            }
            sb.append("}\n");
            Path out = target.resolve("generated-sources/r").resolve(pkg.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.toString());
        }
    }

    // ---------------------------------------------------------------- Kotlin synthetics plugin

    static final byte[] SHADED = "org/jetbrains/kotlin/com/intellij/".getBytes(StandardCharsets.UTF_8);
    /**
     * The slash form matches internal class names and descriptors; the dot form matches names
     * written with dots.
     */
    static final byte[] SHADED_DOT = "org.jetbrains.kotlin.com.intellij.".getBytes(StandardCharsets.UTF_8);

    /**
     * Copies the first kotlin-android-extensions- jar found in target/tools into tools/kae.jar
     * with the shaded intellij prefix replaced by the plain one. Files.list has no defined order,
     * so with several matching jars any one may be used; with none, get() throws
     * NoSuchElementException.
     */
    static void rewriteKotlinPlugin() throws IOException {
        Path in;
        try (Stream<Path> s = Files.list(target.resolve("tools"))) {
            in = s.filter(p -> p.getFileName().toString().startsWith("kotlin-android-extensions-")).findFirst().get();
        }
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(in));
             ZipOutputStream zout = new ZipOutputStream(Files.newOutputStream(target.resolve("tools/kae.jar")))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                // The entry is read before the directory check so the stream always moves past its
                // data; directory entries are not written.
                byte[] data = zin.readAllBytes();
                if (e.isDirectory()) continue;
                // Class files go through their constant pool because a plain byte replace would
                // leave the length prefixes of changed strings wrong.
                if (e.getName().endsWith(".class")) data = rewriteClass(data);
                else data = replace(replace(data, SHADED, "com/intellij/"), SHADED_DOT, "com.intellij.");
                // Only the name is carried over; other entry metadata takes defaults.
                zout.putNextEntry(new ZipEntry(e.getName()));
                zout.write(data);
                zout.closeEntry();
            }
        }
    }

    /**
     * Walks the class-file constant pool and rewrites only UTF-8 entries, writing each with its
     * new length. The slash prefix is 34 bytes and its replacement 13, so each match shortens an
     * entry by 21 bytes and no length can outgrow its two-byte field. Everything after the pool
     * refers to entries by index, not offset, so it is copied unchanged.
     */
    static byte[] rewriteClass(byte[] c) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(c));
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        // Magic number, minor and major version are copied as is.
        out.writeInt(in.readInt());
        out.writeShort(in.readUnsignedShort());
        out.writeShort(in.readUnsignedShort());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Pool indices run from 1 to count - 1.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: {
                    byte[] s = new byte[in.readUnsignedShort()];
                    in.readFully(s);
                    s = replace(replace(s, SHADED, "com/intellij/"), SHADED_DOT, "com.intellij.");
                    out.writeShort(s.length);
                    out.write(s);
                    break;
                }
                // Fixed-size entries are copied unchanged; these are 4 bytes.
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    out.writeInt(in.readInt());
                    break;
                case 5: case 6:
                    out.writeLong(in.readLong());
                    // Long and double constants occupy two pool slots, so the index skips one.
                    i++;
                    break;
                case 7: case 8: case 16: case 19: case 20:
                    out.writeShort(in.readUnsignedShort());
                    break;
                case 15:
                    out.writeByte(in.readUnsignedByte());
                    out.writeShort(in.readUnsignedShort());
                    break;
                default:
                    // With an unknown tag the entry's size is unknown, so the class is rejected
                    // rather than copied wrongly.
                    throw new IOException("constant pool tag " + tag);
            }
        }
        out.write(in.readAllBytes());
        return bout.toByteArray();
    }

    /**
     * Left-to-right, non-overlapping replacement: on a mismatch one byte is copied and the scan
     * moves one byte on; on a full match the replacement is written and the whole pattern skipped.
     * Example: org/jetbrains/kotlin/com/intellij/psi/PsiElement becomes
     * com/intellij/psi/PsiElement.
     */
    static byte[] replace(byte[] data, byte[] from, String to) {
        byte[] toB = to.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        outer:
        while (i < data.length) {
            if (i + from.length <= data.length) {
                for (int j = 0; j < from.length; j++) {
                    if (data[i + j] != from[j]) {
                        out.write(data[i++]);
                        continue outer;
                    }
                }
                out.write(toB, 0, toB.length);
                i += from.length;
            } else {
                out.write(data[i++]);
            }
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- sources

    static void copySources() throws IOException {
        // Blank lines and lines starting with # are ignored. An entry ending in / excludes every
        // file under that relative folder, any other entry exactly one path: com/a/ drops
        // com/a/B.java and com/a/c/D.java, while com/a/B.java drops only that file.
        List<String> unbuilt = new ArrayList<>();
        for (String line : Files.readAllLines(base.resolve("build-tools/unbuilt-sources.txt"))) {
            line = line.strip();
            if (!line.isEmpty() && !line.startsWith("#")) unbuilt.add(line);
        }
        Path src = base.resolve("src/main/java"), out = target.resolve("src");
        // Cleared first so removed or newly excluded sources don't remain.
        deleteTree(out);
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Backslashes become slashes so entries also match on Windows paths.
                String rel = src.relativize(p).toString().replace('\\', '/');
                if (unbuilt.stream().anyMatch(u -> u.endsWith("/") ? rel.startsWith(u) : rel.equals(u))) continue;
                Path dest = out.resolve(rel);
                Files.createDirectories(dest.getParent());
                Files.copy(p, dest);
            }
        }
    }

    /**
     * A missing source folder is ignored, and existing destination files are never overwritten, so
     * the first tree copied wins.
     */
    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path dest = to.resolve(from.relativize(p).toString());
                if (Files.exists(dest)) continue;
                Files.createDirectories(dest.getParent());
                Files.copy(p, dest);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts each path's contents before the path itself, so folders are empty
            // when deleted.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
