package unnamed;

/**
 * Session of the pay plugin: the command it was started with, the login state and its settings.
 */
public class AppSession
{
    private static AppSession instance;

    /** cmd_pay_plugin, cmd_user_plugin or cmd_stop_plugin */
    public String command;
    /**
     * False in every new session until set.
     */
    public boolean loggedIn;
    public Config config = new Config();

    /**
     * Synchronized so two threads never create two sessions; the public fields themselves carry no
     * locking.
     */
    public static synchronized AppSession getInstance()
    {
        if(instance == null)
            instance = new AppSession();
        return instance;
    }

    public static class Config
    {
        /** How many bank cards one user may bind. */
        private int maxBindCardCount = 5;

        public int getMaxBindCardCount()
        {
            return maxBindCardCount;
        }
    }
}
