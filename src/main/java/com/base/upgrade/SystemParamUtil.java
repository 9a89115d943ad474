/*
 * Reads Android system properties by reflection on android.os.SystemProperties, and runs the
 * /system/bin/recovery binary with a write, erase or reboot argument. The class and its
 * one-argument get method are looked up lazily and cached in static fields that all getters share.
 * Each getter retries that lookup while either field is still null. When reflection fails, the
 * chip, hardware and system-version getters return null, while serial and MAC return "". CheckNeed
 * rejects a null or empty system version, but lets an empty serial or MAC through.
 */
package com.base.upgrade;

import android.content.Context;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemParamUtil {
    /**
     * Null until a lookup succeeds; all getters share these cached values.
     */
    private static Class propertyClass;
    private static Method propertyGet;

    /**
     * Returns the parameter types of the first declared method with this name that takes exactly
     * one parameter. If none does, it returns the types of the last method with that name it saw,
     * or null if there is none. For get, this picks get(String) over a two-argument overload.
     */
    private static Class[] getParamTypes(Class cls, String mName) {
        Class cs[] = null;
        Method[] mtd = cls.getDeclaredMethods();
        for (int i = 0; i < mtd.length; i++) {
            if (!mtd[i].getName().equals(mName)) {
                continue;
            }
            cs = mtd[i].getParameterTypes();
            if (null != cs && cs.length == 1) {
                return cs;
            }
        }
        return cs;
    }

    private static void getPropertyGetMethod() {
        try {
            propertyClass = Class.forName("android.os.SystemProperties");
            Class paramTypes[] = getParamTypes(propertyClass, "get");
            // A null paramTypes makes getMethod search for a no-argument get; a failed lookup
            // leaves propertyGet null.
            propertyGet = propertyClass.getMethod("get", paramTypes);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public static String getChipType() {
        if (null == propertyClass || null == propertyGet) {
            getPropertyGetMethod();
        }
        if (null != propertyClass && null != propertyGet) {
            String chip_type = null;
            try {
                // get is static, so the receiver passed to invoke is ignored; the result is cast
                // to String.
                chip_type = (String) propertyGet.invoke(propertyClass, "chip.type");
                return chip_type;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Null here, unlike the "" that getSerial and getMac return, so callers must check for
        // null.
        return null;
    }

    public static String getHardwareVersion() {
        if (null == propertyClass || null == propertyGet) {
            getPropertyGetMethod();
        }
        if (null != propertyClass && null != propertyGet) {
            String build_id = null;
            try {
                // Reads the build id property, which CheckNeed matches against the bean's hardware
                // field.
                build_id = (String) propertyGet.invoke(propertyClass, "ro.build.id");
                return build_id;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getSerial() {
        if (null == propertyClass || null == propertyGet) {
            getPropertyGetMethod();
        }
        if (null != propertyClass && null != propertyGet) {
            String serial = null;
            try {
                serial = (String) propertyGet.invoke(propertyClass, "ro.serialno");
                return serial;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // An empty string rather than null, so CheckNeed's empty-serial branch accepts the device.
        return "";
    }

    public static String getMac() {
        if (null == propertyClass || null == propertyGet) {
            getPropertyGetMethod();
        }
        if (null != propertyClass && null != propertyGet) {
            String mac = null;
            try {
                mac = (String) propertyGet.invoke(propertyClass, "ro.bootmac");
                return mac;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String getSystemVersion() {
        if (null == propertyClass || null == propertyGet) {
            getPropertyGetMethod();
        }
        if (null != propertyClass && null != propertyGet) {
            String system_version = null;
            try {
                // CheckNeed compares this incremental build value as text against the bean's
                // systemVersion.
                system_version = (String) propertyGet.invoke(propertyClass, "ro.build.version.incremental");
                return system_version;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Runs "/system/bin/recovery write" if that file exists. exec starts the process without
     * waiting, and the printed value is the Process object, not an exit code.
     */
    public static void recovery_write() {
        System.out.println("....setUpgradeFlag...");
        File rec = new File("/system/bin/recovery");
        if (!rec.exists()) {
            System.out.println("Not found file '" + rec.getAbsolutePath() + "'");
            return;
        }
        String cmd = rec.getAbsolutePath() + " write";
        System.out.println("===cmd==" + cmd);
        Runtime run = Runtime.getRuntime();
        try {
            Process runstatus = run.exec(cmd);
            System.out.println("...setUpgradeFlag..cmd=" + cmd + "...runsum=" + runstatus);
            return;
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Same pattern with the "erase" argument; the whole body sits in the try, so the file check is
     * covered as well.
     */
    public static void recovery_erase() {
        try {
            System.out.println(".....eraseFlag().....");
            File rec = new File("/system/bin/recovery");
            if (!rec.exists()) {
                System.out.println("Not found file '" + rec.getAbsolutePath() + "'");
                return;
            }
            String cmd = rec.getAbsolutePath() + " erase";
            System.out.println("...erase..cmd=" + cmd);
            Runtime run = Runtime.getRuntime();
            Process runstatus = run.exec(cmd);
            System.out.println("...erase..cmd=" + cmd + "...runsum=" + runstatus);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Runs "/system/bin/recovery reboot" when the file exists. The call returns as soon as the
     * process starts, and exceptions are only printed.
     */
    public static void reboot(final Context context, final int upgrade_num) {
        System.out.println("....reboot...");
        File rec = new File("/system/bin/recovery");
        if (!rec.exists()) {
            System.out.println("Not found file '" + rec.getAbsolutePath() + "'");
            return;
        }
        String cmd = rec.getAbsolutePath() + " reboot";
        System.out.println("===cmd==" + cmd);
        Runtime run = Runtime.getRuntime();
        try {
            Process runstatus = run.exec(cmd);
            System.out.println("...setUpgradeFlag..cmd=" + cmd + "...runsum=" + runstatus);
            return;
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }
}
