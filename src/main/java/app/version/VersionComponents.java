/*
 * Factories for components that add a LibraryVersion to the set LibraryVersionPublisher collects.
 * One takes a fixed name and version. The other declares a required Android Context and computes
 * the version from it through a ContextMapper when the container builds the component.
 */
package app.version;

import android.content.Context;

import app.events.ComponentBuilder;
import app.events.ComponentContainer;
import app.events.Dependency;

public abstract class VersionComponents {

  public static ComponentBuilder libraryComponent(String name, String version) {
    return ComponentBuilder.intoSet(
        LibraryVersion.create(name, version), LibraryVersion.class);
  }

  public static ComponentBuilder libraryComponentWithContext(
      String name, ContextMapper mapper) {

    return ComponentBuilder.intoSetBuilder(LibraryVersion.class)
        .add(Dependency.required(Context.class))
        .factory(container -> createLibraryVersion(name, mapper, container))
        .build();
  }

  /**
   * Reads the Context that libraryComponentWithContext declared as required and hands it to the
   * mapper as Object; the mapped string becomes the version.
   */
  public static LibraryVersion createLibraryVersion(
      String name, ContextMapper mapper, ComponentContainer container) {
    return LibraryVersion.create(name, mapper.map(container.get(Context.class)));
  }

  /**
   * Interface that maps from an Android Context to a value.
   */
  public interface ContextMapper {
    String map(Object appContext);
  }
}
