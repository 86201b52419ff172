// Stand-in for the Luban library (top.zibin.luban), written for this app.
package top.zibin.luban;

/** Decides per path whether a picture is compressed (true) or handed back unchanged (false). */
public interface CompressionPredicate {
    boolean apply(String path);
}
