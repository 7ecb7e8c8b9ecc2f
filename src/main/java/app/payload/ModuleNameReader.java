package app.payload;

/**
 * Reads a token from the entry the factory creates under this class's name.
 */
public class ModuleNameReader {

	public String readModuleName(ConnectionFactory connectionFactory) {
		// The cast fails at runtime if the factory returns anything other than a ModuleEntry.
		ModuleEntry moduleEntry = (ModuleEntry) connectionFactory.create(ModuleNameReader.class.getName());
		return moduleEntry.getToken();
	}
}
