/*
 * Builds a user-agent string of "name/version" pairs. The LibraryVersion set collected by the
 * component container is joined once, at construction. Each getUserAgent call then appends the
 * versions LibraryRegistry holds at that moment. buildComponent registers createInstance as the
 * UserAgentProvider factory, with a set dependency on LibraryVersion.
 */
package app.version;

import java.util.Iterator;
import java.util.Set;

import app.events.ComponentBuilder;
import app.events.ComponentContainer;
import app.events.Dependency;

public class LibraryVersionPublisher implements UserAgentProvider {
  public final String libraries;
  public final LibraryRegistry registry;

  public LibraryVersionPublisher(Set<LibraryVersion> libraries, LibraryRegistry registry) {
    this.libraries = joinLibraryVersions(libraries);
    this.registry = registry;
  }

  public static ComponentBuilder buildComponent() {
    return ComponentBuilder.builder(UserAgentProvider.class)
        .add(Dependency.setOf(LibraryVersion.class))
        .factory(container -> createInstance(container))
        .build();
  }

  public static UserAgentProvider createInstance(ComponentContainer container) {
    return new LibraryVersionPublisher(
        container.setOf(LibraryVersion.class),
        LibraryRegistry.getInstance());
  }

  /**
   * Pairs are separated by single spaces with none trailing, in the set's iteration order; e.g.
   * a/1.0 and b/2 give "a/1.0 b/2", and an empty set gives "".
   */
  public static String joinLibraryVersions(Set<LibraryVersion> libraries) {
    StringBuilder result = new StringBuilder();
    Iterator<LibraryVersion> iterator = libraries.iterator();
    while (iterator.hasNext()) {
      LibraryVersion lib = iterator.next();
      result.append(lib.getName());
      result.append('/');
      result.append(lib.getVersion());
      if (iterator.hasNext()) {
        result.append(' ');
      }
    }
    return result.toString();
  }

  @Override
  public String getUserAgent() {
    // An empty registry returns the cached string as is. Otherwise a space and the registry's
    // pairs are appended; e.g. cached "a/1" and registry {c/3} give "a/1 c/3".
    if (registry.getLibraryVersions().isEmpty()) {
      return libraries;
    }

    return libraries + " " + joinLibraryVersions(registry.getLibraryVersions());
  }
}
