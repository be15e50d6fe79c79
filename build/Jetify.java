/*
 * Rewrites a jar in place so that class references under the listed old package prefixes point at
 * their new packages. Every entry is copied into an in-memory zip, with class files passed through
 * an ASM remapper on the way. The jar is overwritten only when at least one class came out
 * different.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Minimal jetifier: rewrites references to old support-library classes in a jar, in place.
 * Usage: java -cp asm.jar:asm-commons.jar build/Jetify.java some.jar
 * Only the mappings needed by the AARs of this build are listed.
 */
public class Jetify {
  /**
   * Each pair is an old internal-name prefix and its replacement, and the first matching pair
   * wins; for example, android/support/v4/view/ViewCompat becomes androidx/core/view/ViewCompat.
   */
  static final String[][] PREFIXES = {
    {"android/support/v4/view/", "androidx/core/view/"},
    {"android/support/annotation/", "androidx/annotation/"},
  };

  public static void main(String[] args) throws IOException {
    Path jar = Paths.get(args[0]);
    Remapper remapper = new Remapper() {
      @Override public String map(String name) {
        for (String[] p : PREFIXES) if (name.startsWith(p[0])) return p[1] + name.substring(p[0].length());
        return name;
      }
    };
    // The output is held in memory because the jar being read is also the file that gets replaced.
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    int changed = 0;
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar));
         ZipOutputStream out = new ZipOutputStream(buf)) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        byte[] data = in.readAllBytes();
        if (e.getName().endsWith(".class")) {
          ClassReader reader = new ClassReader(data);
          ClassWriter writer = new ClassWriter(0);
          reader.accept(new ClassRemapper(writer, remapper), 0);
          byte[] mapped = writer.toByteArray();
          if (!Arrays.equals(mapped, data)) changed++;
          data = mapped;
        }
        out.putNextEntry(new ZipEntry(e.getName()));
        out.write(data);
        out.closeEntry();
      }
    }
    if (changed > 0) {
      Files.write(jar, buf.toByteArray());
      System.out.println("Jetify: rewrote " + changed + " classes in " + jar);
    }
  }
}
