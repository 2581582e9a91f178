// Stand-in for the management node: the callback each item of a While calls when its work ends.
package org.fenlario.header.core;

public interface WhileCompletion extends AsyncBackup {
    void done();
}
