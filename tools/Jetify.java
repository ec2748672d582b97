// Build tool: copies the classes of a jar built against the old Android support library into a
// folder, with its support-library references mapped to the androidx classes (ASM ClassRemapper).
import java.io.*;
import java.nio.file.*;
import java.util.jar.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Jetify {
    static String map(String n) {
        if (n.startsWith("android/support/v4/app/")) return "androidx/fragment/app/" + n.substring(23);
        if (n.equals("android/support/v4/view/ViewPager") || n.startsWith("android/support/v4/view/ViewPager$")
                || n.equals("android/support/v4/view/PagerAdapter"))
            return "androidx/viewpager/widget/" + n.substring(24);
        if (n.startsWith("android/support/annotation/")) return "androidx/annotation/" + n.substring(27);
        return n;
    }

    public static void main(String[] a) throws IOException {
        Remapper r = new Remapper() {
            @Override public String map(String n) { return Jetify.map(n); }
            // Caldroid's onDetach nulls Fragment.mChildFragmentManager by reflection (a support-library 22
            // workaround); androidx reads that field right after onDetach. Its reflection is pointed at
            // mParentFragment instead, which the fragment manager clears on detach anyway.
            @Override public Object mapValue(Object v) { return "mChildFragmentManager".equals(v) ? "mParentFragment" : super.mapValue(v); }
        };
        try (JarFile jar = new JarFile(a[0])) {
            for (JarEntry e : java.util.Collections.list(jar.entries())) {
                if (!e.getName().endsWith(".class")) continue;
                ClassWriter w = new ClassWriter(0);
                new ClassReader(jar.getInputStream(e)).accept(new ClassRemapper(w, r), 0);
                Path p = Paths.get(a[1], e.getName());
                Files.createDirectories(p.getParent());
                Files.write(p, w.toByteArray());
            }
        }
    }
}
