/*
 * String-building and logging helpers that wrap plain concatenation and StringBuilder appends,
 * plus thin forwards to LogPrinter.log and Logger.d.
 */
package defaultpackage;

import logging.LogPrinter;
import logging.Logger;

public class LogUtils {
    /**
     * Fills a fresh Params from the builder through applyTo and returns that Params, not the
     * builder.
     */
    public static ConfigBuilder.Params buildFrom(ConfigBuilder builder) {
        ConfigBuilder.Params params = new ConfigBuilder.Params();
        builder.applyTo(params);
        return params;
    }

    public static String concatInt(String key, int value) {
        return key + value;
    }

    // String 拼接
    public static String concat(String prefix, String content) {
        return prefix + content;
    }

    // 初始化 StringBuilder 并追加字符串
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }

    // 构造 StringBuilder 链式追加
    public static StringBuilder buildMessage(String t1, int v1, String t2, int v2, String t3) {
        return new StringBuilder()
                .append(t1).append(v1).append(t2)
                .append(v2).append(t3);
    }

    // 追加到两个 StringBuilder，并返回以 text 开头的新 StringBuilder
    public static StringBuilder appendChain(StringBuilder sb, String key, StringBuilder newBase, String text) {
        // Order matters: key is appended to sb first, so newBase receives sb's text including key,
        // e.g. sb "a" and key "b" leave newBase ending in "ab"; the returned builder is
        // independent of both.
        sb.append(key);
        newBase.append(sb.toString());
        return new StringBuilder().append(text);
    }

    // 日志输出 concatInt
    public static void logLevelInt(String prefix, int key, int level, String tag) {
        // The message is prefix followed by the decimal key, e.g. prefix "id=" and key 7 give
        // "id=7".
        LogPrinter.log(level, tag, prefix + key);
    }

    // 日志输出调试信息
    public static void logDebug(String prefix, Object value, String suffix) {
        Logger.d(prefix + value + suffix);
    }

    // 日志输出 concat
    public static void logLevelStr(String prefix, String content, int level, String tag) {
        LogPrinter.log(level, tag, prefix + content);
    }

    // StringBuilder 追加日志输出
    public static void logBuilder(StringBuilder sb, int value, int level, String tag) {
        // sb is changed in place and keeps the appended value after the call.
        sb.append(value);
        LogPrinter.log(level, tag, sb.toString());
    }
}
