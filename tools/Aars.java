/*
 * Reads two path lists written earlier in the build, unpacks each listed aar once, unzips its jars
 * into the class output folders, then runs aapt over the collected res/ folders. main drives every
 * step; read, unpack, classesInto and manifestPackage are called only from main, unzip only from
 * unpack and classesInto, and no state is shared between them. An aar counts as test-only when it
 * is in the test list but not the main list, and such aars contribute classes only, never res/
 * folders or packages.
 */
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step (run by exec-maven-plugin in generate-sources): unpacks every resolved .aar into
 * target/aar/, puts its classes (classes.jar and libs/*.jar) into target/classes, or target/test-classes
 * for test-only aars, and runs aapt over the app's res/ and each aar's res/, which writes R for the app,
 * for com.priridex.common and for every aar package, and the resource package Robolectric loads.
 *
 * Usage: java tools/Aars.java BASEDIR TARGETDIR FRAMEWORK_RES_APK
 */
public class Aars {

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = Path.of(args[1]);
        String framework = args[2];
        Set<String> main = read(target.resolve("aars-main.txt"));
        Set<String> test = read(target.resolve("aars-test.txt"));
        // A path found in both lists counts as main, so its classes go only to target/classes; the
        // LinkedHashSet keeps the order the paths were listed in.
        test.removeAll(main);

        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        // com.priridex.common is always passed in --extra-packages, even when no aar adds a
        // package.
        packages.add("com.priridex.common");
        List<String> jars = new ArrayList<>();
        for (String aar : main) {
            Path dir = unpack(Path.of(aar), target.resolve("aar"));
            jars.addAll(classesInto(dir, target.resolve("classes")));
            if (Files.isDirectory(dir.resolve("res"))) {
                resDirs.add(dir.resolve("res"));
            }
            // Packages are added in aar order and a duplicate is kept once; an aar with no
            // manifest, or no package attribute, adds none.
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            if (pkg != null) {
                packages.add(pkg);
            }
        }
        for (String aar : test) {
            classesInto(unpack(Path.of(aar), target.resolve("aar")), target.resolve("test-classes"));
        }
        // Written before the manifest check, so this file exists even when aapt is skipped; it
        // lists the jars of main aars only.
        Files.write(target.resolve("aar-jars.txt"), jars, StandardCharsets.UTF_8);

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        if (!Files.exists(manifest)) {
            System.out.println("Aars: no AndroidManifest.xml, aapt skipped");
            return;
        }
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -m with -J writes R sources under gen, -F writes the resource package, -I links against
        // the framework resource apk, and --auto-add-overlay lets the aar res/ folders added below
        // bring in resources the app's res/ lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(), "-I", framework,
                "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        cmd.addAll(List.of("-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--extra-packages", String.join(":", packages)));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO sends aapt's output to this console, and waitFor blocks until aapt exits; a
        // non-zero exit code stops the build step with an exception.
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
    }

    private static Set<String> read(Path list) throws IOException {
        Set<String> paths = new LinkedHashSet<>();
        if (Files.exists(list)) {
            // The file is split on the platform path separator, and trim removes a trailing
            // newline; empty pieces are skipped, so an empty or missing file gives an empty set.
            for (String p : new String(Files.readAllBytes(list), StandardCharsets.UTF_8).trim().split(File.pathSeparator)) {
                if (!p.isEmpty()) {
                    paths.add(p);
                }
            }
        }
        return paths;
    }

    /** Unzips an aar from the local repository into target/aar/group_artifact-version/, once. */
    private static Path unpack(Path aar, Path into) throws IOException {
        // The folder name follows the repository layout:
        // .../repository/androidx/core/core/1.0/core-1.0.aar gives version 1.0 and artifact core,
        // the walk up collects androidx.core, and the folder is androidx.core_core-1.0.
        Path version = aar.getParent();
        Path artifact = version.getParent();
        StringBuilder group = new StringBuilder();
        for (Path p = artifact.getParent(); p != null && !p.getFileName().toString().equals("repository"); p = p.getParent()) {
            group.insert(0, group.length() == 0 ? p.getFileName().toString() : p.getFileName() + ".");
        }
        Path dir = into.resolve(group + "_" + artifact.getFileName() + "-" + version.getFileName());
        // .done is created only after unzip returns, so an unpack that was cut short runs again on
        // the next build, while a finished one is reused.
        if (!Files.exists(dir.resolve(".done"))) {
            unzip(aar, dir);
            Files.createFile(dir.resolve(".done"));
        }
        return dir;
    }

    private static List<String> classesInto(Path dir, Path classes) throws IOException {
        List<String> jars = new ArrayList<>();
        // classes.jar comes first and the libs jars follow in Files.list order, which is unsorted;
        // because unzip replaces existing files, a class present in two jars ends up as the copy
        // from the jar unzipped last.
        if (Files.exists(dir.resolve("classes.jar"))) {
            jars.add(dir.resolve("classes.jar").toString());
        }
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (var libs = Files.list(dir.resolve("libs"))) {
                libs.filter(p -> p.toString().endsWith(".jar")).forEach(p -> jars.add(p.toString()));
            }
        }
        for (String jar : jars) {
            unzip(Path.of(jar), classes);
        }
        return jars;
    }

    private static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // After normalize, an entry whose path leaves dir, such as ../x, is skipped;
                // META-INF entries are skipped too, so no jar's manifest or signature files land
                // in the shared classes folder.
                if (!out.startsWith(dir) || e.getName().startsWith("META-INF/")) {
                    continue;
                }
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // The parent folder is created for every file, since a file entry can come
                    // before its directory entry or have none.
                    Files.createDirectories(out.getParent());
                    // Copies only the current entry's bytes, replacing any file left by an earlier
                    // jar or an earlier run.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) {
            return null;
        }
        // The regex takes the first package="..." in the manifest text; when nothing matches, the
        // method returns null.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(
                new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
    }
}
