/*
 * Registers brick builders by scanning the app's dex files for classes under a package prefix.
 * Each concrete AbstractBrickBuilder annotated with @Brick is kept in a static map keyed by the
 * annotation value. createBrick and getColumnsOfBrick read that map by type string, and a type
 * with no builder yields a GhostBrick and one column. registerPackage must therefore run before
 * bricks are created, or every lookup falls back. The map is a plain static HashMap shared by all
 * callers.
 */
package com.yy.werewolf.brickfw;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.ViewGroup;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;

public class BrickFactory {
    private static final String TAG = "BrickFactory";
    private static final String EXTRACTED_SUFFIX = ".zip";
    private static final String PREFS_FILE = "multidex.version";
    private static final String KEY_DEX_NUMBER = "dex.number";
    private static final String SECONDARY_FOLDER_NAME =
            "code_cache" + File.separator + "secondary-dexes";
    private static final String EXTRACTED_NAME_EXT = ".classes";
    private static final Map<String, AbstractBrickBuilder> sBrickBuilders =
            new HashMap<>();

    /**
     * 扫描给定包名下所有继承自AbstractBrickBuilder并带有@Brick注解的类,并且注册
     *
     * @return 注册成功的数量
     */
    public static int registerPackage(Context context, String packageName) {
        int count = 0;
        if (null == context || null == packageName) {
            Log.e(TAG, "invalid param");
            return count;
        }

        long startTime = SystemClock.elapsedRealtime();

        try {
            // The trailing dot keeps a prefix such as com.yy.werewolf from also matching
            // com.yy.werewolfx.Foo.
            if (!packageName.endsWith(".")) {
                packageName = packageName + ".";
            }

            List<String> sourcePaths = getSourcePaths(context);
            boolean dexListed = false;
            DexFile dexfile;
            for (String path : sourcePaths) {
                Log.d(TAG, "scanClasses path=" + path);
                dexfile = null;

                try {
                    // Extracted secondary dex archives end in .zip and are opened with loadDex,
                    // which writes an optimized copy to path + .tmp; the APK and loose .dex files
                    // open directly.
                    if (path.endsWith(EXTRACTED_SUFFIX)) {
                        dexfile = DexFile.loadDex(path, path + ".tmp", 0);
                    } else {
                        dexfile = new DexFile(path);
                    }

                    Enumeration<String> entries = dexfile.entries();
                    while (entries.hasMoreElements()) {
                        String className = entries.nextElement();
                        dexListed = true;
                        // Both sides are lowercased, so the prefix match ignores case; register
                        // then drops every class that is not an annotated builder.
                        if (className.toLowerCase().startsWith(packageName.toLowerCase())) {
                            if (register(className)) {
                                count++;
                            }
                        }
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "scanClasses Error at loading dex file '" + path + "'", e);
                } finally {
                    if (dexfile != null) {
                        dexfile.close();
                    }
                }
            }

            // A host without dex files (a JVM) lists the package from the class path instead.
            if (!dexListed) {
                // Reached only when getSourcePaths returned normally; if it throws, control jumps
                // to the outer catch and the count stays 0.
                for (String className : getClassPathNames(packageName)) {
                    if (register(className)) {
                        count++;
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "scanClasses exception", e);
        }

        long endTime = SystemClock.elapsedRealtime();
        Log.i(TAG, String.format("registerPackage done, count: %d, cost: %dms", count,
                endTime - startTime));

        return count;
    }

    /**
     * Loads the class through the thread's context class loader; a missing class or linkage
     * failure is logged and yields false through the null check in register(Class).
     */
    public static boolean register(String classname) {
        Class<?> clazz = null;
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            clazz = classLoader.loadClass(classname);
        } catch (ClassNotFoundException | LinkageError e) {
            Log.e(TAG, String.format("register %s failed", classname), e);
        }
        return register(clazz);
    }

    public static boolean register(Class<?> clazz) {
        boolean ret = false;
        if (null == clazz) {
            return ret;
        }

        boolean isAbstractBrickBuilder = AbstractBrickBuilder.class.isAssignableFrom(clazz);
        boolean isBrick = clazz.isAnnotationPresent(Brick.class);
        if (isAbstractBrickBuilder) {
            if (isBrick) {
                Brick brick = clazz.getAnnotation(Brick.class);
                Log.i(TAG, "register : " + clazz.getName() + ", strType: " + brick.value());

                try {
                    // newInstance needs an accessible no-argument constructor; an abstract
                    // annotated builder or one without such a constructor throws, is logged, and
                    // leaves the result false.
                    AbstractBrickBuilder builder = (AbstractBrickBuilder) clazz.newInstance();
                    // The last registration for a value wins, replacing any builder stored earlier
                    // under it.
                    sBrickBuilders.put(brick.value(), builder);
                    ret = true;
                } catch (Exception e) {
                    Log.e(TAG, "Error: ", e);
                }
            } else {
                if (!Modifier.isAbstract(clazz.getModifiers())) {
                    Log.w(TAG, clazz.getName() + " should assign @Brick by annotation");
                }
            }
        }

        return ret;
    }

    public static AbstractBrick createBrick(@NonNull ViewGroup parent, @Nullable String type) {
        AbstractBrick brick;

        AbstractBrickBuilder builder = sBrickBuilders.get(type);
        if (null != builder) {
            brick = builder.create(parent);
        } else {
            brick = newEmptyBrick(parent, type);
        }
        return brick;
    }

    public static int getColumnsOfBrick(String typeName) {
        AbstractBrickBuilder builder = sBrickBuilders.get(typeName);
        if (builder != null) {
            return builder.getColumns();
        }
        return 1;
    }

    private static GhostBrick newEmptyBrick(ViewGroup parent, String type) {
        Log.w(TAG, "new empty brick with type: " + type);
        return new GhostBrick(parent, type);
    }

    /**
     * Get all dex file paths
     */
    private static List<String> getSourcePaths(Context context) throws PackageManager.NameNotFoundException, IOException {
        // Paths come back in scan order: the APK itself, then the numbered secondary dex archives,
        // then any loose .dex files from the extra directory.
        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), 0);
        File sourceApk = new File(applicationInfo.sourceDir);
        File dataDir = new File(applicationInfo.dataDir);
        File apkDir = new File(dataDir, SECONDARY_FOLDER_NAME);
        Log.d(TAG, "getSourcePaths sourceDir=" + applicationInfo.sourceDir + ", dataDir=" + applicationInfo.dataDir);
        List<String> sourcePaths = new ArrayList<String>();
        sourcePaths.add(applicationInfo.sourceDir);
        // For a sourceDir ending in base.apk this gives base.apk.classes, so the loop below looks
        // for base.apk.classes2.zip, base.apk.classes3.zip and so on under
        // code_cache/secondary-dexes.
        String extractedFilePrefix = sourceApk.getName() + EXTRACTED_NAME_EXT;

        // With no stored value the count is 1 and the loop adds nothing; a stored 3 adds the
        // archives numbered 2 and 3.
        int totalDexNumber = context
                .getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
                .getInt(KEY_DEX_NUMBER, 1);

        Log.d(TAG, "getSourcePaths totalDexNumber=" + totalDexNumber);

        // Secondary extracted dex files are numbered from 2; a missing one is an error.
        for (int secondaryNumber = 2; secondaryNumber <= totalDexNumber; secondaryNumber++) {
            String fileName = extractedFilePrefix + secondaryNumber + EXTRACTED_SUFFIX;
            File extractedFile = new File(apkDir, fileName);
            if (extractedFile.isFile()) {
                sourcePaths.add(extractedFile.getAbsolutePath());
            } else {
                // This exception leaves getSourcePaths, so registerPackage scans no dex at all and
                // also skips the class-path listing.
                throw new IOException("Missing extracted secondary dex file '" +
                        extractedFile.getPath() + "'");
            }
        }

        //try instant run dex file
        try {
            File instantRunDir = new File(dataDir, "files" + File.separator + "instant-run" + File.separator + "dex");
            Log.d(TAG, "getSourcePaths instantRunFile exists=" + instantRunDir.exists() + ", isDirectory=" + instantRunDir.isDirectory() + ", getAbsolutePath=" + instantRunDir.getAbsolutePath());
            // Failures in this block are only logged, so the paths gathered above are still
            // returned; a null listFiles result lands in that catch too.
            if (instantRunDir.exists() && instantRunDir.isDirectory()) {
                for (File f : instantRunDir.listFiles()) {
                    if (f != null && f.exists() && f.isFile() && f.getName().endsWith(".dex")) {
                        sourcePaths.add(f.getAbsolutePath());
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "getSourcePaths parse instantRunFilePath exception", e);
        }

        return sourcePaths;
    }

    /**
     * Names of the classes under the package (and its subpackages) in the class path's
     * directories and jars, as seen by the context class loader.
     */
    private static List<String> getClassPathNames(String packageName) throws Exception {
        List<String> names = new ArrayList<>();
        // The package already ends with a dot, so for com.yy.werewolf. dir is com/yy/werewolf/ and
        // the resource lookup uses com/yy/werewolf without the slash.
        String dir = packageName.replace('.', '/');
        Enumeration<URL> urls = Thread.currentThread().getContextClassLoader()
                .getResources(dir.substring(0, dir.length() - 1));
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            Log.d(TAG, "scanClasses class path=" + url);
            if ("file".equals(url.getProtocol())) {
                addClassNames(new File(url.toURI()), packageName, names);
            } else if ("jar".equals(url.getProtocol())) {
                Enumeration<JarEntry> entries =
                        ((JarURLConnection) url.openConnection()).getJarFile().entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    // Jar entries under dir, subpackages included, become class names by dropping
                    // the six-character .class suffix, so com/yy/werewolf/brickfw/GhostBrick.class
                    // becomes com.yy.werewolf.brickfw.GhostBrick; this match is case-sensitive,
                    // and other URL protocols are ignored.
                    if (name.startsWith(dir) && name.endsWith(".class")) {
                        names.add(name.substring(0, name.length() - 6).replace('/', '.'));
                    }
                }
            }
        }
        return names;
    }

    /**
     * Each subdirectory extends the prefix with its name and a dot; a null listing adds nothing,
     * and nested class files such as Outer$Inner.class are listed too.
     */
    private static void addClassNames(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                addClassNames(f, prefix + f.getName() + ".", names);
            } else if (f.getName().endsWith(".class")) {
                names.add(prefix + f.getName().substring(0, f.getName().length() - 6));
            }
        }
    }
}
