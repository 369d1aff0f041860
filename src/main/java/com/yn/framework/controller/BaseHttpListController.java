package com.yn.framework.controller;

/**
 * Controller of a paged list request (held by screens; no behaviour of its own here).
 */
public class BaseHttpListController {
}
