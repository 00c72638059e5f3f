// Stand-in for a Bukkit server: loads the plug-ins in plugins/ and plays the players typed on its console.
// Console lines: join NAME [WORLD], perm NAME NODE, chat NAME TEXT, quit NAME, stop.
// Each message a player receives is printed as "to NAME: MESSAGE".
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server, PluginManager, BukkitScheduler {

  private final PrintStream out;
  private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
  private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
  private final List<Consumer<Object>> handlers = new ArrayList<Consumer<Object>>();
  private final List<Player> online = new ArrayList<Player>();
  private final Map<String, Set<String>> perms = new HashMap<String, Set<String>>();
  private final List<Task> tasks = new ArrayList<Task>();
  private long tick;

  private record Task(long due, Runnable run) {
  }

  public ConsoleServer(PrintStream out) {
    this.out = out;
    new File("plugins").mkdir();
  }

  public static void main(String[] args) throws Exception {
    ConsoleServer server = new ConsoleServer(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
    for (File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
      server.load(jar);
    }
    BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
    Thread reader = new Thread(() -> {
      BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
      try {
        for (String line = in.readLine(); line != null; line = in.readLine()) {
          lines.add(line);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      lines.add("stop");
    });
    reader.setDaemon(true);
    reader.start();
    // The main thread runs 20 ticks a second and handles each console line between them
    long next = System.currentTimeMillis();
    for (boolean running = true; running; ) {
      String line = lines.poll(50, TimeUnit.MILLISECONDS);
      for (; next <= System.currentTimeMillis(); next += 50) {
        server.tick();
      }
      try {
        running = line == null || server.console(line);
      } catch (RuntimeException e) {
        e.printStackTrace();
      }
    }
  }

  // Loads a plug-in jar (or classes folder) by its plugin.yml, then calls onLoad and onEnable
  public void load(File file) throws Exception {
    URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
    Map<String, Object> yml;
    try (InputStream in = loader.findResource("plugin.yml").openStream()) {
      yml = new Yaml().load(in);
    }
    String name = (String) yml.get("name");
    Map<String, PluginCommand> own = new HashMap<String, PluginCommand>();
    @SuppressWarnings("unchecked")
    Map<String, Map<String, String>> declared = (Map<String, Map<String, String>>) yml.get("commands");
    for (Map.Entry<String, Map<String, String>> entry : declared.entrySet()) {
      own.put(entry.getKey(), new PluginCommand(entry.getKey(), entry.getValue().get("usage")));
    }
    commands.putAll(own);
    JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
    plugin.init(this, logger(name), own);
    plugins.put(name, plugin);
    // Each plug-in runs onLoad and then onEnable before the next jar is read, in directory order,
    // whereas Bukkit runs onLoad for every plug-in first and orders enabling by plugin.yml's
    // depend entries.
    plugin.onLoad();
    plugin.onEnable();
  }

  // Handles one console line; false once the server stops
  public boolean console(String line) {
    String[] words = line.split(" ", 3);
    Player player = player(words.length > 1 ? words[1] : "");
    if (words[0].equals("join")) {
      player = new ConsolePlayer(words[1], new World(words.length > 2 ? words[2] : "world"));
      online.add(player);
      call(new PlayerJoinEvent(player));
    } else if (words[0].equals("perm")) {
      perms.computeIfAbsent(words[1], name -> new HashSet<String>()).add(words[2]);
    } else if (words[0].equals("stop")) {
      for (JavaPlugin plugin : plugins.values()) {
        plugin.onDisable();
      }
      return false;
    } else if (player == null) {
      out.println("Console lines: join NAME [WORLD], perm NAME NODE, chat NAME TEXT, quit NAME, stop (NAME online)");
    } else if (words[0].equals("chat")) {
      chat(player, words[2]);
    } else if (words[0].equals("quit")) {
      call(new PlayerQuitEvent(player));
      online.remove(player);
    }
    return true;
  }

  // Runs one tick of the scheduler: the tasks whose delay has passed
  public void tick() {
    tick++;
    for (Task task : new ArrayList<Task>(tasks)) {
      if (task.due() <= tick) {
        tasks.remove(task);
        task.run().run();
      }
    }
  }

  private void chat(Player player, String text) {
    if (text.startsWith("/")) {
      String[] words = text.substring(1).split(" ");
      // Only the declared name is looked up; aliases and the command's permission are not checked
      // as Bukkit does.
      PluginCommand command = commands.get(words[0].toLowerCase());
      if (command == null) {
        player.sendMessage("Unknown command.");
      } else if (!command.getExecutor().onCommand(player, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
        player.sendMessage(command.getUsage().replace("<command>", words[0]));
      }
      return;
    }
    PlayerChatEvent event = new PlayerChatEvent(player, text);
    call(event);
    if (!event.isCancelled()) {
      broadcastMessage("<" + player.getDisplayName() + "> " + text);
    }
  }

  private void call(Object event) {
    for (Consumer<Object> handler : new ArrayList<Consumer<Object>>(handlers)) {
      handler.accept(event);
    }
  }

  private Player player(String name) {
    for (Player player : online) {
      if (player.getName().equals(name)) {
        return player;
      }
    }
    return null;
  }

  // A plug-in's log lines go to the console as "[LEVEL] message"
  private Logger logger(String name) {
    // The plug-in name is not put in front of log lines, unlike Bukkit's plug-in logger.
    Logger logger = Logger.getAnonymousLogger();
    logger.setUseParentHandlers(false);
    logger.addHandler(new Handler() {
      @Override
      public void publish(LogRecord record) {
        out.println("[" + record.getLevel() + "] " + record.getMessage());
      }

      @Override
      public void flush() {
      }

      @Override
      public void close() {
      }
    });
    return logger;
  }

  @Override
  public Player[] getOnlinePlayers() {
    return online.toArray(new Player[0]);
  }

  @Override
  public void broadcastMessage(String message) {
    for (Player player : online) {
      player.sendMessage(message);
    }
  }

  @Override
  public PluginManager getPluginManager() {
    return this;
  }

  @Override
  public BukkitScheduler getScheduler() {
    return this;
  }

  @Override
  public void registerEvents(Listener listener, Plugin plugin) {
    // Handlers run in registration order; EventPriority and ignoreCancelled are not read, while
    // Bukkit sorts handlers by priority and skips cancelled events for ignoreCancelled ones.
    for (Method method : listener.getClass().getMethods()) {
      if (method.isAnnotationPresent(EventHandler.class)) {
        handlers.add(event -> {
          if (method.getParameterTypes()[0].isInstance(event)) {
            try {
              method.invoke(listener, event);
            } catch (ReflectiveOperationException e) {
              // An exception from a handler reaches the console loop and stops the remaining
              // handlers, whereas Bukkit logs it and goes on.
              throw new IllegalStateException(e.getCause());
            }
          }
        });
      }
    }
  }

  @Override
  public Plugin getPlugin(String name) {
    return plugins.get(name);
  }

  @Override
  public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
    // No task id is returned, unlike Bukkit.
    tasks.add(new Task(tick + delay, task));
  }

  private class ConsolePlayer implements Player {

    private final String name;
    private final World world;

    ConsolePlayer(String name, World world) {
      this.name = name;
      this.world = world;
    }

    @Override
    public void sendMessage(String message) {
      out.println("to " + name + ": " + message);
    }

    @Override
    public String getName() {
      return name;
    }

    @Override
    public String getDisplayName() {
      return name;
    }

    @Override
    public Server getServer() {
      return ConsoleServer.this;
    }

    @Override
    public World getWorld() {
      return world;
    }

    @Override
    public boolean hasPermission(String node) {
      // Only nodes granted by a perm line count; there are no plugin.yml defaults or operator
      // rights as in Bukkit.
      return perms.getOrDefault(name, Set.of()).contains(node);
    }

    @Override
    public boolean isPermissionSet(String node) {
      return hasPermission(node);
    }
  }
}
