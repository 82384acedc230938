// Stand-in for AwesomeDialog's com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure
// (library served by no package registry): the action run when a dialog button is pressed.
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

public interface Closure {
    void exec();
}
