// Stand-in for the bundled ad SDK's sub.g.i (missing from the first commit): a task run once its ad is confirmed.
package com.garnorio.xiuxianba.sub.g;

public interface i {
    void b();
}
