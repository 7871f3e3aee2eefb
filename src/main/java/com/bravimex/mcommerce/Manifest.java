/*
 * Collects the custom permission names used for push messaging as constants in a nested permission
 * class, so code can refer to them without repeating the strings.
 */
package com.bravimex.mcommerce;

/**
 * Permission names as string constants. Every value except mcommerce starts with the
 * com.bravimex.mcommerce package prefix.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.bravimex.mcommerce.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.bravimex.mcommerce.permission.JPUSH_MESSAGE";
        /**
         * This name puts push before permission, unlike the other prefixed names.
         */
        public static final String MESSAGE = "com.bravimex.mcommerce.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.bravimex.mcommerce.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.bravimex.mcommerce.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.bravimex.mcommerce.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.bravimex.mcommerce.permission.PUSH_WRITE_PROVIDER";
        public static final String mcommerce = "getui.permission.GetuiService.com.bravimex.mcommerce";
    }
}
