package com.raldera.okhelp;

import com.raldera.okhelp.ui.MainActivity;

import org.junit.After;
import org.junit.Before;

/**
 * A test of the app as its host starts it, against a fresh backend stand-in.
 */
public abstract class AppTest {
    protected AppDriver driver;
    protected MainActivity main;

    @Before
    public void startApp() throws Exception {
        driver = new AppDriver();
        main = driver.start(MainActivity.class, null);
    }

    @After
    public void stopApp() {
        driver.stop();
    }
}
