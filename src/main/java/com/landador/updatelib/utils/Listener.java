/*
 * Declares the callbacks for an update outcome: download failed, install failed, update succeeded,
 * or no newer version exists.
 */
package com.landador.updatelib.utils;

/**
 * 更新事件响应
 */
public class Listener {
    public interface onUpdateListener {
        /**
         * 下载失败
         */
        void downloadFail();

        /**
         * 安装失败
         */
        void installFail();

        /**
         * 更新成功
         */
        void updateSuccess();

        /**
         * 无新版本
         */
        void noNewVersion();
    }
}
