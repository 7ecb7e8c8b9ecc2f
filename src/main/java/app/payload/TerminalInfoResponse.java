package app.payload;

/**
 * Terminal info holder; info has no setter here.
 */
public class TerminalInfoResponse extends SettingsHolder2 {

    private ListenerRegistry info;

    /**
     *
     * @return Информация о терминале
     */
    public ListenerRegistry getInfo() {
        return info;
    }
}
