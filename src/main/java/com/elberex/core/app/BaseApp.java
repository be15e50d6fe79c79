/*
 * Keeps the running application in a static field and builds the dependency assembly in onCreate;
 * other code reaches both through getApplication.
 */
package com.elberex.core.app;

import android.app.Application;

import com.elberex.authorization.AuthorizationFeatureDependencies;
import com.elberex.myteam.MyTeamFeatureDependencies;
import com.elberex.message_chat.MessagesFeatureDependencies;
import com.elberex.results.ResultsFeatureDependencies;
import com.elberex.screens.assembly.Assembly;
import com.elberex.tasks.TasksFeatureDependencies;

import java.util.Arrays;

/**
 * The application: it builds the assembly from every module's dependency container.
 */
public class BaseApp extends Application {

    /** The running application; also read as the property {@code BaseApp.application}. */
    public static BaseApp application;

    /**
     * Null until onCreate runs, like the static application field.
     */
    private Assembly assembly;

    public static BaseApp getApplication() {
        return application;
    }

    public Assembly getAssembly() {
        return assembly;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // Core's shared context, router and network come first, then one container per feature
        // module; what each container provides is then reachable through getAssembly.
        assembly = new Assembly(Arrays.asList(
                new CoreDependencies(this),
                new AuthorizationFeatureDependencies(),
                new MyTeamFeatureDependencies(),
                new MessagesFeatureDependencies(),
                new ResultsFeatureDependencies(),
                new TasksFeatureDependencies()
        ));
    }
}
