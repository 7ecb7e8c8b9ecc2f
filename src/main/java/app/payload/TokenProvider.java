package app.payload;

public interface TokenProvider extends ServiceComponent {
    String getToken();
}
