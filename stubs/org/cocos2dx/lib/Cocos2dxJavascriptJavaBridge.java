// Stands in for the Cocos2d-x engine's JavaScript bridge: there is no script engine here, so
// evalString records each script it is given (in order, readable by tests) and prints it.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> evaluated = new ArrayList<>();

    public static int evalString(String value) {
        evaluated.add(value);
        System.out.println("script <- " + value);
        return 0;
    }
}
