package testsupport;

import com.cmsc.cmmusic.common.MusicServer;

import musichost.MusicHost;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** A local file host over a temporary folder, with the SDK stand-in pointed at it and unpaid. */
public class LocalHost extends ExternalResource {
	private final TemporaryFolder folder = new TemporaryFolder();
	public MusicHost host;

	@Override
	protected void before() throws Throwable {
		folder.create();
		MusicServer.setPaid(false);
		host = new MusicHost(folder.getRoot());
		// MusicServer builds its preview and download addresses from this setting; commit() writes
		// it before the test starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("cmmusic", 0).edit()
				.putString("server", host.url()).commit();
	}

	@Override
	protected void after() {
		host.stop();
		MusicServer.setPaid(false);
		folder.delete();
	}

	/** Puts a file of size bytes on the host under path. */
	public File file(String path, int size) throws Exception {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[size]);
		return file;
	}
}
