package koen.klibs.sampleapp;

import koen.klibs.fxmanager.core.FXSceneManagedApp;
import koen.klibs.fxmanager.resourceloader.ResourceLoader;

public class SampleApp extends FXSceneManagedApp {

    @Override
    public void start() {
        // The path starts with '/', so it is resolved from the classpath root, not from this
        // package.
        ResourceLoader rl = new ResourceLoader();
        //load a fxml file with our fxml support
        setRootFromFxml(rl.getResource("/koen/klibs/sampleapp/fxml/SomeFxmlFile.fxml"));

        //enable dark mode for our application
        setDarkModeCss(true);
    }
}
