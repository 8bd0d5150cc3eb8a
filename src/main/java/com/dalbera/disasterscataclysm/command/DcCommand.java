/*
 * Builds and registers the "dc" command tree, which manually starts, stops or reloads disasters
 * through the mod's disaster manager. Every branch ends in one of the private execute helpers,
 * which each return 1 on success and 0 on failure. The summon helpers share one pattern: call
 * triggerManual, report the spawned key on success, and otherwise report the manager's last
 * failure text or a generic failed key. The stop helpers call clear or cancel on the same manager.
 * The whole tree sits behind a permission check at level 2.
 */
package com.dalbera.disasterscataclysm.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.dalbera.disasterscataclysm.DisastersCataclysmMod;
import com.dalbera.disasterscataclysm.disaster.DisasterType;
import com.dalbera.disasterscataclysm.disaster.PrecipitationType;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_12087;
import net.minecraft.class_12094;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_7157;

/**
 * Static-only holder with a private constructor, so it is never instantiated.
 */
public final class DcCommand {
  private DcCommand() {}

  /**
   * Only adds a listener to the registration event; the tree is built inside that listener each
   * time the event fires, and each call to register adds another listener.
   */
  public static void register() {
    // The fixed summon literals (meteorite, earthquake, storm, precipitation, tornado, tsunami,
    // landslide, volcano, whirlpool) take precedence over the generic "type" argument, because
    // Brigadier prefers a matching literal. So "summon tornado 3" takes the tornado branch, while
    // a name with no literal, such as avalanche, falls through to executeSpawn by string. Count
    // ranges are 1 to 64, size 1 to 64 and width 4 to 64; input outside them is rejected before
    // any helper runs.
    CommandRegistrationCallback.EVENT.register((CommandDispatcher<class_2168> dispatcher,
        class_7157 registryAccess, class_2170.class_5364 environment) ->
        dispatcher.register(class_2170.method_9247("dc")
            .requires(source -> hasPermissionLevel(source, 2))
            .then(class_2170.method_9247("reload")
                .executes((CommandContext<class_2168> context) -> {
                  // The config is reloaded before the confirmation is sent, so the message follows
                  // the reload call.
                  DisastersCataclysmMod.reloadConfig();
                  context.getSource().method_9226(
                      () -> class_2561.method_43471("disaster_scataclysm.command.reload"),
                      false
                  );
                  // Returning 1 is Brigadier's success count; reload always reports success.
                  return 1;
                })
            )
            .then(class_2170.method_9247("summon")
                .then(class_2170.method_9247("meteorite")
                    .executes(context -> executeMeteorite(context.getSource(), -1, 1))
                    .then(class_2170.method_9244("size", IntegerArgumentType.integer(1, 64))
                        .executes(context -> executeMeteorite(
                            context.getSource(),
                            IntegerArgumentType.getInteger(context, "size"),
                            1
                        ))
                        .then(class_2170.method_9244("count", IntegerArgumentType.integer(1, 64))
                            .executes(context -> executeMeteorite(
                                context.getSource(),
                                IntegerArgumentType.getInteger(context, "size"),
                                IntegerArgumentType.getInteger(context, "count")
                            ))
                        )
                    )
                )
                .then(class_2170.method_9247("earthquake")
                    .executes(context -> executeSpawn(context.getSource(), "earthquake", 1))
                    .then(class_2170.method_9244("count", IntegerArgumentType.integer(1, 64))
                        .executes(context -> executeSpawn(
                            context.getSource(),
                            "earthquake",
                            IntegerArgumentType.getInteger(context, "count")
                        ))
                    )
                )
                .then(class_2170.method_9247("storm")
                    .executes(context -> executeSpawn(context.getSource(), "storm", 1))
                    .then(class_2170.method_9244("count", IntegerArgumentType.integer(1, 64))
                        .executes(context -> executeSpawn(
                            context.getSource(),
                            "storm",
                            IntegerArgumentType.getInteger(context, "count")
                        ))
                    )
                )
                .then(class_2170.method_9247("precipitation")
                    .then(class_2170.method_9244("type", StringArgumentType.word())
                        .suggests((context, builder) -> suggestPrecipitationTypes(builder))
                        .executes(context -> executePrecipitation(
                            context.getSource(),
                            StringArgumentType.getString(context, "type")
                        ))
                    )
                )
                .then(class_2170.method_9247("tornado")
                    .executes(context -> executeSpawn(context.getSource(), "tornado", 1))
                    .then(class_2170.method_9244("count", IntegerArgumentType.integer(1, 64))
                        .executes(context -> executeSpawn(
                            context.getSource(),
                            "tornado",
                            IntegerArgumentType.getInteger(context, "count")
                        ))
                    )
                )
                .then(class_2170.method_9247("tsunami")
                    .executes(context -> executeSpawn(context.getSource(), "tsunami", 1))
                    .then(class_2170.method_9244("count", IntegerArgumentType.integer(1, 64))
                        .executes(context -> executeSpawn(
                            context.getSource(),
                            "tsunami",
                            IntegerArgumentType.getInteger(context, "count")
                        ))
                    )
                )
                .then(class_2170.method_9247("landslide")
                    .executes(context -> executeSpawn(context.getSource(), "landslide", 1))
                    .then(class_2170.method_9244("count", IntegerArgumentType.integer(1, 64))
                        .executes(context -> executeSpawn(
                            context.getSource(),
                            "landslide",
                            IntegerArgumentType.getInteger(context, "count")
                        ))
                    )
                )
                .then(class_2170.method_9247("volcano")
                    .executes(context -> executeSpawn(context.getSource(), "volcano", 1))
                    .then(class_2170.method_9244("count", IntegerArgumentType.integer(1, 64))
                        .executes(context -> executeSpawn(
                            context.getSource(),
                            "volcano",
                            IntegerArgumentType.getInteger(context, "count")
                        ))
                    )
                )
                .then(class_2170.method_9247("whirlpool")
                    .executes(context -> executeWhirlpool(context.getSource(), -1))
                    .then(class_2170.method_9244("width", IntegerArgumentType.integer(4, 64))
                        .executes(context -> executeWhirlpool(
                            context.getSource(),
                            IntegerArgumentType.getInteger(context, "width")
                        ))
                    )
                )
                .then(class_2170.method_9244("type", StringArgumentType.word())
                    .executes(context -> executeSpawn(
                        context.getSource(),
                        StringArgumentType.getString(context, "type"),
                        1
                    ))
                    .then(class_2170.method_9244("count", IntegerArgumentType.integer(1, 64))
                        .executes(context -> executeSpawn(
                            context.getSource(),
                            StringArgumentType.getString(context, "type"),
                            IntegerArgumentType.getInteger(context, "count")
                        ))
                    )
                )
            )
            .then(class_2170.method_9247("stop")
                .executes(context -> executeStopAll(context.getSource()))
                .then(class_2170.method_9247("all")
                    .executes(context -> executeStopAll(context.getSource()))
                )
                .then(class_2170.method_9247("meteorite")
                    .executes(context -> executeStop(context.getSource(), DisasterType.METEORITE))
                )
                .then(class_2170.method_9247("earthquake")
                    .executes(context -> executeStop(context.getSource(), DisasterType.EARTHQUAKE))
                )
                .then(class_2170.method_9247("storm")
                    .executes(context -> executeStop(context.getSource(), DisasterType.STORM))
                )
                .then(class_2170.method_9247("whirlpool")
                    .executes(context -> executeStop(context.getSource(), DisasterType.WHIRLPOOL))
                )
                .then(class_2170.method_9247("tornado")
                    .executes(context -> executeStop(context.getSource(), DisasterType.TORNADO))
                )
                .then(class_2170.method_9247("tsunami")
                    .executes(context -> executeStop(context.getSource(), DisasterType.TSUNAMI))
                )
                .then(class_2170.method_9247("landslide")
                    .executes(context -> executeStop(context.getSource(), DisasterType.LANDSLIDE))
                )
                .then(class_2170.method_9247("volcano")
                    .executes(context -> executeStop(context.getSource(), DisasterType.VOLCANO))
                )
                .then(class_2170.method_9247("avalanche")
                    .executes(context -> executeStop(context.getSource(), DisasterType.AVALANCHE))
                )
                .then(class_2170.method_9247("precipitation")
                    .executes(context -> executeStop(context.getSource(), DisasterType.PRECIPITATION))
                    .then(class_2170.method_9244("type", StringArgumentType.word())
                        .suggests((context, builder) -> suggestPrecipitationTypes(builder))
                        .executes(context -> executeStopPrecipitation(
                            context.getSource(),
                            StringArgumentType.getString(context, "type")
                        ))
                    )
                )
            )
        ));
  }

  /**
   * Resolves a disaster name and asks the manager to start count instances. For example, "summon
   * storm 3" arrives here as ("storm", 3); with no count the tree passes 1.
   */
  private static int executeSpawn(class_2168 source, String typeName, int count) {
    // An unknown name gives an empty Optional, becomes null, and returns 0 before the manager is
    // touched.
    DisasterType type = DisasterType.fromString(typeName).orElse(null);
    if (type == null) {
      source.method_9213(class_2561.method_43471("disaster_scataclysm.command.invalid_type"));
      return 0;
    }

    // The last two arguments are source.method_9225() and source.method_9228(), passed unchanged,
    // so where the disaster starts is decided by the manager.
    boolean triggered = DisastersCataclysmMod.getDisasterManager().triggerManual(
        type,
        source.method_9225(),
        source.method_9228(),
        count
    );

    // The echoed name comes from the enum constant's lowercased name, not from the text the user
    // typed.
    if (triggered) {
      source.method_9226(
          () -> class_2561.method_43469(
              "disaster_scataclysm.command.spawned",
              type.name().toLowerCase()
          ),
          false
      );
      return 1;
    }

    // Read immediately after a failed trigger, so a non-null value is preferred over the generic
    // message; a null value falls through to the generic failed key.
    class_2561 failure = DisastersCataclysmMod.getDisasterManager().getLastFailureText();
    if (failure != null) {
      source.method_9213(failure);
      return 0;
    }

    source.method_9213(class_2561.method_43471("disaster_scataclysm.command.failed"));
    return 0;
  }

  /**
   * A size of -1 means the command omitted the size argument; it is forwarded unchanged as the
   * extra triggerManual parameter.
   */
  private static int executeMeteorite(class_2168 source, int size, int count) {
    boolean triggered = DisastersCataclysmMod.getDisasterManager().triggerManual(
        DisasterType.METEORITE,
        source.method_9225(),
        source.method_9228(),
        count,
        size
    );

    if (triggered) {
      source.method_9226(
          () -> class_2561.method_43469(
              "disaster_scataclysm.command.spawned",
              "meteorite"
          ),
          false
      );
      return 1;
    }

    // When the trigger fails while a meteorite is already active in the source's method_9225()
    // value, the wait message wins over any stored failure text.
    if (DisastersCataclysmMod.getDisasterManager().isActive(DisasterType.METEORITE, source.method_9225())) {
      source.method_9213(class_2561.method_43471("disaster_scataclysm.command.wait_meteorite"));
      return 0;
    }

    class_2561 failure = DisastersCataclysmMod.getDisasterManager().getLastFailureText();
    if (failure != null) {
      source.method_9213(failure);
      return 0;
    }

    source.method_9213(class_2561.method_43471("disaster_scataclysm.command.failed"));
    return 0;
  }

  /**
   * Validates the precipitation name before triggering, so an unknown word returns 0 with
   * invalid_precipitation and starts nothing.
   */
  private static int executePrecipitation(class_2168 source, String typeName) {
    PrecipitationType precipitationType = PrecipitationType.fromString(typeName).orElse(null);
    if (precipitationType == null) {
      source.method_9213(class_2561.method_43471("disaster_scataclysm.command.invalid_precipitation"));
      return 0;
    }

    // The precipitation kind travels as its enum ordinal in the extra int slot, with the count
    // fixed at 1. Reordering PrecipitationType constants therefore changes which number this
    // passes.
    boolean triggered = DisastersCataclysmMod.getDisasterManager().triggerManual(
        DisasterType.PRECIPITATION,
        source.method_9225(),
        source.method_9228(),
        1,
        precipitationType.ordinal()
    );

    if (triggered) {
      source.method_9226(
          () -> class_2561.method_43469(
                "disaster_scataclysm.command.spawned",
                precipitationType.getId()
          ),
          false
      );
      return 1;
    }

    class_2561 failure = DisastersCataclysmMod.getDisasterManager().getLastFailureText();
    if (failure != null) {
      source.method_9213(failure);
      return 0;
    }

    source.method_9213(class_2561.method_43471("disaster_scataclysm.command.failed"));
    return 0;
  }

  /**
   * Offers every PrecipitationType id as a completion. The summon and stop type arguments both use
   * it, so their suggestions stay identical.
   */
  private static CompletableFuture<Suggestions> suggestPrecipitationTypes(SuggestionsBuilder builder) {
    for (PrecipitationType type : PrecipitationType.values()) {
      builder.suggest(type.getId());
    }
    return builder.buildFuture();
  }

  /**
   * Wraps the numeric level in a class_12094 and checks it against the source's permission set;
   * the tree calls this with 2.
   */
  private static boolean hasPermissionLevel(class_2168 source, int level) {
    class_12094 permission = class_12094.method_75027(level);
    return source.method_75037().hasPermission(new class_12087.class_12089(permission));
  }

  /**
   * A width of -1 stands for no width argument; when one is given, Brigadier has already limited
   * it to 4 through 64.
   */
  private static int executeWhirlpool(class_2168 source, int width) {
    boolean triggered = DisastersCataclysmMod.getDisasterManager().triggerManual(
        DisasterType.WHIRLPOOL,
        source.method_9225(),
        source.method_9228(),
        1,
        width
    );

    if (triggered) {
      source.method_9226(
          () -> class_2561.method_43469(
              "disaster_scataclysm.command.spawned",
              "whirlpool"
          ),
          false
      );
      return 1;
    }

    class_2561 failure = DisastersCataclysmMod.getDisasterManager().getLastFailureText();
    if (failure != null) {
      source.method_9213(failure);
      return 0;
    }

    source.method_9213(class_2561.method_43471("disaster_scataclysm.command.failed"));
    return 0;
  }

  /**
   * Clears the manager unconditionally and always returns 1, even if nothing was running.
   */
  private static int executeStopAll(class_2168 source) {
    DisastersCataclysmMod.getDisasterManager().clear();
    source.method_9226(
        () -> class_2561.method_43471("disaster_scataclysm.command.stop_all"),
        false
    );
    return 1;
  }

  /**
   * Cancels one disaster type and totals how many were cancelled. The stop_type message carries
   * both the lowercased type name and that total.
   */
  private static int executeStop(class_2168 source, DisasterType type) {
    int cancelled = 0;
    // Sums cancel(type, world) over each class_3218 yielded by the server value, so the total
    // covers every world listed there, not just the caller's.
    for (class_3218 world : source.method_9211().method_3738()) {
      cancelled += DisastersCataclysmMod.getDisasterManager().cancel(type, world);
    }

    // A total of zero is reported as an error with stop_type_none and returns 0.
    if (cancelled <= 0) {
      source.method_9213(
          class_2561.method_43469(
              "disaster_scataclysm.command.stop_type_none",
              type.name().toLowerCase()
          )
      );
      return 0;
    }
    // Copied into a final local because the message supplier lambda cannot capture the reassigned
    // counter.
    final int finalCancelled = cancelled;
    source.method_9226(
        () -> class_2561.method_43469(
            "disaster_scataclysm.command.stop_type",
            type.name().toLowerCase(),
            finalCancelled
        ),
        false
    );
    return 1;
  }

  // Stops every precipitation disaster, whatever type was given.
  private static int executeStopPrecipitation(class_2168 source, String ignoredTypeName) {
    // The type string is never parsed, so an unknown name behaves exactly like a valid one and
    // succeeds or fails only on the cancelled count.
    return executeStop(source, DisasterType.PRECIPITATION);
  }
}
