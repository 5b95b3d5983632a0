/*
 * Validates a downloaded patch archive and swaps its fix classes into the running app. install
 * runs integrity checks (jar signature verification, then either an MD5 check through the callback
 * or a certificate match against the app), loads the patch's PatchMetaInfo from a new
 * PathClassLoader, and asks the callback and PatchManager whether this version should replace the
 * current one. It then uninstalls the current patch and sets the static field m__m of each target
 * class to an instance of its fix class. The fields it sets are recorded so uninstall can null
 * them again and delete the file. Codes below ERROR_CLASS_NOT_FOUND count as success in
 * PatchManager.isSuccess.
 */
package patch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.landaren.hotfix.runtime.patch.PatchMetaInfo;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import common.Logger;
import dalvik.system.PathClassLoader;
import patch.report.ElektoEvents;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class PatchInstaller {
    /**
     * Codes 10 and above are failures or skips in PatchManager; RESULT_SKIPPED (30) is therefore
     * handled like a failure, and the patch file is deleted.
     */
    public static final int RESULT_OK = 0;
    public static final int ERROR_CLASS_NOT_FOUND = 10;
    public static final int ERROR_INVALID_SIGNATURE = 11;
    public static final int ERROR_REJECTED = 12;
    public static final int ERROR_NO_SUCH_FIELD = 13;
    public static final int ERROR_ILLEGAL_ACCESS = 14;
    public static final int ERROR_SIGNATURE_MISMATCH = 15;
    public static final int ERROR_ALREADY_INSTALLED = 16;
    public static final int ERROR_INSTANTIATION = 17;
    public static final int ERROR_MD5_MISMATCH = 18;
    public static final int ERROR_FILE_MISSING = 20;
    public static final int ERROR_JAR_VERIFY = 21;
    public static final int RESULT_SKIPPED = 30;
    /**
     * Static fields this installer has set; uninstall nulls each one and then clears the list.
     */
    public final List<Field> injectedFields = new ArrayList<>();
    public final File patchFile;
    public final PatchManager manager;
    public final PatchCallback listener;
    /**
     * Set by install once the patch's dispatcher class loads; getVersion, describe and
     * rollbackIfVersion read it, and all but getVersion need it to be non-null.
     */
    public PatchMetaInfo metaInfo;
    /**
     * Filled only when install runs in MD5 mode, so getMd5 returns null after a signature-mode
     * install.
     */
    public String md5;

    public PatchInstaller(File file, PatchManager manager, PatchCallback listener) {
        this.patchFile = file;
        this.listener = listener;
        this.manager = manager;
    }

    /**
     * Sets the static field m__m of the target class to a new instance of the fix class. The
     * target is resolved with Class.forName from the caller's loader, while the fix class comes
     * from the patch loader. The field must be static, since it is set with a null receiver.
     */
    public final void injectField(ClassLoader classLoader,
                                  String needFixClass,
                                  String fixCodeClass)
            throws ClassNotFoundException, NoSuchFieldException,
            InstantiationException, IllegalAccessException {
        Logger.debug("fix class:" + needFixClass + "with:" + fixCodeClass);
        Class<?> cls = Class.forName(needFixClass);
        Class<?> fixCls = classLoader.loadClass(fixCodeClass);
        Field field = cls.getDeclaredField("m__m");
        // The field is recorded before it is set, so uninstall also clears it if the set or the
        // instantiation throws afterwards.
        injectedFields.add(field);
        field.set(null, (RuntimeDirector) fixCls.newInstance());
    }

    /**
     * Returns the MD5 digest as lowercase hex, two characters per byte, so the result is always 32
     * characters when MD5 is available.
     */
    public final String computeMd5(File file) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            // Returns an empty string when the MD5 algorithm cannot be obtained.
            return "";
        }

        byte[] bytes = readFileBytes(file);
        byte[] digestBytes = digest.digest(bytes);
        StringBuilder result = new StringBuilder();
        for (byte b : digestBytes) {
            // Masking turns a negative byte into its unsigned value, for example -1 into 255,
            // which becomes "ff"; values below 16 get a leading zero, so 10 becomes "0a".
            int value = ((int) b) & 0xFF;
            if (value < 16) result.append("0");
            result.append(Integer.toHexString(value));
        }
        return result.toString();
    }

    public void notifyLoaded() {
        if (listener != null) {
            listener.onPatchLoaded(metaInfo);
        }
    }

    /**
     * Reads the whole file into memory; on any read failure it returns an empty array, so
     * computeMd5 then digests zero bytes rather than failing.
     */
    public final byte[] readFileBytes(File file) {
        FileInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(file);
            outputStream = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];
            int readLen;
            while ((readLen = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readLen);
            }
            return outputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * MD5 mode is chosen by the boolean application meta-data key selronex_use_md5; a missing key,
     * missing meta-data bundle or lookup failure all give false, which selects the certificate
     * check.
     */
    public final boolean isMd5Enabled(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            return metaData.getBoolean("selronex_use_md5", false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getMd5() {
        return md5;
    }

    /**
     * Runs the checks in a fixed order, and each failure returns its own code. Throwing patch code
     * is mapped to an error code, not propagated. The current patch is uninstalled only after
     * every check and a dry-run lookup of all classes pass, so an early failure leaves it
     * injected.
     */
    public int install(Context context) {

        if (patchFile == null || !patchFile.exists()) {
            return ERROR_FILE_MISSING;
        }

        // Reading every entry forces the JarFile signature verification before any trust decision.
        if (!verifyJar(patchFile)) {
            return ERROR_JAR_VERIFY;
        }

        // Exactly one of the two trust checks runs; with no listener in MD5 mode the digest is
        // computed but not checked.
        if (isMd5Enabled(context)) {
            md5 = computeMd5(patchFile);
            if (listener != null && !listener.checkMd5(md5)) {
                return ERROR_MD5_MISMATCH;
            }
        } else if (!checkSignature(context)) {
            return ERROR_SIGNATURE_MISMATCH;
        }

        try {
            // Failures here are logged and ignored; a read-only flag is not needed for loading.
            if (patchFile.canWrite() && patchFile.setReadOnly()) {
                Logger.debug("setReadOnly: " + patchFile.getAbsolutePath());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            // The app's own loader is the parent, so the patch classes can link against app
            // classes.
            ClassLoader classLoader = new PathClassLoader(patchFile.getAbsolutePath(), getClass().getClassLoader());
            metaInfo = (PatchMetaInfo) classLoader
                    .loadClass("com.landaren.hotfix.patch.PatchDispatcherImpl")
                    .newInstance();

            // A version the callback reports as already installed is rejected before any
            // validation of the patch content.
            if (listener != null && listener.isAlreadyInstalled(metaInfo.version())) {
                return ERROR_ALREADY_INSTALLED;
            }

            if (listener != null && !listener.checkPatch(metaInfo)) {
                return ERROR_INVALID_SIGNATURE;
            }

            PatchInstaller installed = manager.getInstalled();
            // Defaults to 1 (newer) when nothing is installed or there is no listener, so
            // installation proceeds. With an installed patch, compareVersion decides: 0 gives
            // RESULT_SKIPPED and a negative value gives ERROR_REJECTED.
            int compareResult = 1;
            if (installed != null && listener != null) {
                compareResult = listener.compareVersion(metaInfo, installed.metaInfo.version());
            }

            if (compareResult == 0) {
                return RESULT_SKIPPED;
            } else if (compareResult <= 0) {
                return ERROR_REJECTED;
            }

            // Compares against the version persisted by PatchManager, not the in-memory installed
            // patch, so the event also fires after a restart with a different patch.
            if (!metaInfo.version().equals(manager.getCurrentVersion())) {
                ElektoEvents.markVersionChanged();
            }

            // Dry run: every target must declare m__m and every fix class must load, so missing
            // classes or fields fail here before the current patch is uninstalled.
            Map<String, String> map = metaInfo.fixClasses();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                Class.forName(entry.getKey()).getDeclaredField("m__m");
                classLoader.loadClass(entry.getValue());
            }

            // 卸载补丁
            manager.uninstall();

            Logger.debug("install patch:" + patchFile.getAbsolutePath());
            // After the current patch has been uninstalled, each target's m__m field is pointed at
            // its fix class; an exception part-way through returns an error with some fields
            // already set and recorded in injectedFields.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String oldClass = entry.getKey();
                String newClass = entry.getValue();
                injectField(classLoader, oldClass, newClass);
            }

            // The patch supplies its own result code; PatchManager treats values below 10 as
            // success.
            return metaInfo.customCode();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return ERROR_CLASS_NOT_FOUND;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return ERROR_ILLEGAL_ACCESS;
        } catch (InstantiationException e) {
            e.printStackTrace();
            return ERROR_INSTANTIATION;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return ERROR_NO_SUCH_FIELD;
        } catch (Throwable e) {
            e.printStackTrace();
            return ERROR_INSTANTIATION;
        }
    }

    /**
     * Reads the entry's stream to the end so that JarFile verifies it and attaches its
     * certificates, then returns them; the stream is closed only when reading completes.
     */
    public final Certificate[] readEntryCertificates(JarFile jarFile,
                                                     JarEntry entry,
                                                     byte[] readBuffer) throws IOException {
        InputStream is = jarFile.getInputStream(entry);
        while ((is.read(readBuffer, 0, readBuffer.length)) != -1) {
            // the entry must be read fully before its certificates are available
        }
        is.close();
        return entry != null ? entry.getCertificates() : null;
    }

    public String getFilePath() {
        return patchFile.getAbsolutePath();
    }

    /**
     * Returns the encoded form of the last certificate on the classes.dex entry, or null when
     * there is none or the archive cannot be read.
     */
    public final byte[] readSignature() {
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(patchFile);
            byte[] readBuffer = new byte[8192];
            Certificate[] certs = readEntryCertificates(jarFile,
                    jarFile.getJarEntry("classes.dex"),
                    readBuffer);
            if (certs == null || certs.length <= 0) {
                return null;
            }
            return certs[certs.length - 1].getEncoded();
        } catch (Exception e) {
            Logger.warn("cannot get patch file certificate:" + e.getMessage());
            return null;
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public String describe() {
        return "patch file path:" + patchFile.getAbsolutePath()
                + "\nversion:" + metaInfo.version()
                + "\ntarget version:" + metaInfo.targetVersion()
                + "\ncustom code:" + metaInfo.customCode()
                + "\nfix class count:" + metaInfo.fixClasses().size()
                + "\n";
    }

    /**
     * True only when the app's first signing certificate equals the patch certificate byte for
     * byte; a null patch signature compares unequal.
     */
    @SuppressLint("PackageManagerGetSignatures")
    public final boolean checkSignature(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            byte[] appSignature = packageInfo.signatures[0].toByteArray();
            byte[] patchSignature = readSignature();

            return Arrays.equals(appSignature, patchSignature);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Clears every recorded field so the targets fall back to their own code, then deletes the
     * patch file; an IllegalAccessException on one field is logged and the rest are still cleared.
     */
    public void uninstall() {
        for (Field field : injectedFields) {
            try {
                field.set(null, null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        injectedFields.clear();
        if (this.patchFile.exists()) {
            boolean deleted = patchFile.delete();
            Logger.debug("uninstall patch:" + patchFile.getAbsolutePath() + ". Delete " + (deleted ? "succeed" : "failed"));
        }
    }

    /**
     * Uninstalls only when the loaded patch version equals the given one; it needs metaInfo to be
     * set.
     */
    public boolean rollbackIfVersion(String version) {
        if (metaInfo.version().equals(version)) {
            uninstall();
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when every entry can be read fully without a SecurityException, which JarFile
     * raises on a digest or signature mismatch; any other Exception also gives false.
     */
    public final boolean verifyJar(File file) {
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(file);
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                InputStream input = null;
                byte[] buffer = new byte[8192];
                try {
                    input = jarFile.getInputStream(entry);
                    // The data is discarded; reading is what triggers verification.
                    while ((input.read(buffer, 0, buffer.length)) != -1) {
                    }
                } catch (SecurityException e) {
                    if (input != null) input.close();
                    return false;
                } catch (Throwable t) {
                    if (input != null) input.close();
                    // Closes the stream and rethrows, so the outer catch turns any other Exception
                    // into false.
                    throw t;
                }
                input.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Returns an empty string until install has loaded the patch metadata.
     */
    public String getVersion() {
        if (metaInfo == null) {
            return "";
        } else {
            return metaInfo.version();
        }
    }
}
