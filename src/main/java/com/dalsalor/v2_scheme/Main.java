/*
 * Command-line entry point that takes the APK path from the first argument. It rejects a missing,
 * empty or nonexistent path with a message, then prints whether V2Scheme finds a v2 signature.
 */
package com.dalsalor.v2_scheme;

import java.io.File;

/**
 * App V2 签名校验工具
 */
public class Main {

    public static void main(String[] args) {
        if (args.length == 0) {
            System.out.println("请输入需要校验的安装包路径");
            return;
        }

        String resource = args[0];
        if (resource == null || resource.length() == 0) {
            System.out.println("请输入需要校验的安装包路径");
            return;
        }

        File apkFile = new File(resource);
        if (!apkFile.exists()) {
            System.out.println("安装包文件不存在");
            return;
        }

        // V2Scheme turns I/O errors into false, so false can mean an unreadable file as well as no
        // v2 signature.
        boolean hasSignature = V2Scheme.hasSignature(resource);
        System.out.println("是否包含V2签名：" + hasSignature);
    }
}
