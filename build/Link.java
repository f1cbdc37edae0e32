/*
 * Prepares the resources and library classes that the Android compile step needs. main walks the
 * AAR folder in sorted name order. For each archive it pours the class files into the shared
 * target/classes folder through unpackClasses and copies the res/ tree into a folder named after
 * that archive. It also records the manifest package and whether the archive ships a non-empty
 * R.txt. Each unpacked res folder becomes another -S overlay after src/main/res, and the
 * qualifying packages become --extra-packages, so one aapt run writes R sources for the app and
 * those libraries together. A nonzero aapt exit ends the build with an exception.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step: unpacks each AAR (its classes into target/classes, its res/ to a folder of its own)
 * and links the app's and the AARs' resources with Debian's aapt into R sources and
 * target/resources.ap_. Usage: java build/Link.java AAR_DIR TARGET_DIR
 */
public class Link {
    /**
     * Both arguments are required: the folder of .aar files first, then the output root under
     * which classes, generated R sources, unpacked res folders and resources.ap_ are placed.
     */
    public static void main(String[] args) throws Exception {
        Path aars = Path.of(args[0]), target = Path.of(args[1]);
        Path classes = target.resolve("classes"), gen = target.resolve("generated-sources/r");
        Files.createDirectories(classes);
        Files.createDirectories(gen);
        // The list starts with the app's own manifest, framework and res folder; -S folders for
        // AARs are appended as they are found, and the output flags go last. -m makes aapt create
        // package directories under the -J folder.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", "src/main/AndroidManifest.xml",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-S", "src/main/res"));
        List<String> packages = new ArrayList<>();
        try (var list = Files.list(aars)) {
            // Sorting fixes the order of the -S folders and of the extra package list, so every
            // run passes the same command.
            for (Path aar : list.filter(p -> p.toString().endsWith(".aar")).sorted().toList()) {
                // Entries named res/... are resolved against this path's parent, so lib.aar's
                // res/values/values.xml lands at target/aar-res/lib.aar/res/values/values.xml.
                Path res = target.resolve("aar-res").resolve(aar.getFileName().toString()).resolve("res");
                String pkg = null;
                boolean hasR = false;
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : zip.stream().toList()) {
                        if (e.isDirectory()) continue;
                        if (e.getName().equals("classes.jar")) {
                            // All AARs share one classes folder, and copies use REPLACE_EXISTING,
                            // so a class found in two archives ends up as the copy from the later
                            // AAR in sorted order.
                            unpackClasses(zip.getInputStream(e), classes);
                        } else if (e.getName().startsWith("res/")) {
                            Path out = res.getParent().resolve(e.getName());
                            Files.createDirectories(out.getParent());
                            Files.copy(zip.getInputStream(e), out, StandardCopyOption.REPLACE_EXISTING);
                        } else if (e.getName().equals("AndroidManifest.xml")) {
                            // The manifest is read as plain text; the first package="..."
                            // attribute supplies the package, and with no match pkg stays null, so
                            // this AAR adds no extra package.
                            Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                                    .matcher(new String(zip.getInputStream(e).readAllBytes()));
                            pkg = m.find() ? m.group(1) : null;
                        } else if (e.getName().equals("R.txt")) {
                            // A size of zero, or -1 when the size is unknown, counts as no R.txt.
                            hasR = e.getSize() > 0;
                        }
                    }
                }
                // The folder exists only if at least one res/ entry was copied, so AARs without
                // resources add no -S flag.
                if (Files.isDirectory(res)) {
                    cmd.add("-S");
                    cmd.add(res.toString());
                }
                // androidx.cardview's R is committed under src/main/java
                if (hasR && pkg != null && !pkg.equals("androidx.cardview")) packages.add(pkg);
            }
        }
        // Packages are joined with colons, so a.b and c.d give "a.b:c.d"; with none qualifying the
        // argument is an empty string.
        cmd.addAll(List.of("--extra-packages", String.join(":", packages), "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        // inheritIO sends aapt's output straight to the build log, and waitFor blocks until aapt
        // exits.
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed: " + rc);
    }

    /**
     * Copies only .class entries of a jar stream into classes, keeping their package folders. Each
     * Files.copy reads the ZipInputStream only up to the end of the current entry, so the loop
     * advances entry by entry. Closing the ZipInputStream also closes the entry stream it wraps.
     */
    static void unpackClasses(InputStream jar, Path classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(jar)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !e.getName().endsWith(".class")) continue;
                Path out = classes.resolve(e.getName());
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
