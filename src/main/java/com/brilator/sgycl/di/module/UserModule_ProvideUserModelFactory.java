/*
 * Each get() has the module construct a brand-new UserModel, so nothing is cached at this level.
 * Preconditions.checkNotNull guards the result, turning a null return into a NullPointerException
 * with the message.
 */
package com.brilator.sgycl.di.module;

import com.brilator.sgycl.model.mm.model.UserModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for UserModel; a new model on each request.
 */
public final class UserModule_ProvideUserModelFactory implements Factory<UserModel> {
  private final UserModule module;

  public UserModule_ProvideUserModelFactory(UserModule module) {
    this.module = module;
  }

  @Override
  public UserModel get() {
    return Preconditions.checkNotNull(module.provideUserModel(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static UserModule_ProvideUserModelFactory create(UserModule module) {
    return new UserModule_ProvideUserModelFactory(module);
  }

  /**
   * Same null-checked call on a module passed in, with no factory instance.
   */
  public static UserModel proxyProvideUserModel(UserModule instance) {
    return Preconditions.checkNotNull(instance.provideUserModel(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
