/*
 * MIDlet entry point that builds one GameCanvas in its constructor, shows it on each startApp, and
 * clears the canvas's alive flag when destroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMidlet extends MIDlet {
    private static Display display; // 通过display对象可调用setCurrent()设置当前画面
    private GameCanvas gameCanvas; // 游戏画面对象
    public static GameMidlet instance; // 当前MIDlet实例

    public GameMidlet() {
        instance = this; // 记录当前实例供全局访问
        display = Display.getDisplay(this);
        gameCanvas = new GameCanvas(this);

    }

    protected void pauseApp() { // 暂停程序

    }

    protected void startApp() throws MIDletStateChangeException { // 启动程序
        // startApp can run again after a pause, and each time shows the same canvas.
        display.setCurrent(gameCanvas); // 设置游戏画面为当前画面

    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException { // 终止程序
        gameCanvas.alive = false; // 将游戏画面的运行标志设为不活动
    }

}
